package cn.zenbedex.android.core.probe;

import cn.zenbedex.android.core.annotation.Label;
import cn.zenbedex.android.core.device.provider.DataProvider;
import cn.zenbedex.android.shell.common.CollectorError;
import cn.zenbedex.android.shell.common.HelperJNI;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 采集结果集合，每个字段保存一项按标签上报的采集数据。
 */
public class ProbeResults implements Serializable {
    @Label(value = "T91")
    public StateHolder deviceId;
    @Label(value = "T138")
    public StateHolder t138;
    @Label(value = "T126")
    public StateHolder t126;
    @Label(value = "T200")
    public StateHolder t200;
    @Label(value = "T211")
    public StateHolder t211;
    @Label(value = "T112")
    public StateHolder t112;
    @Label(value = "T144")
    public StateHolder t144;
    @Label(value = "T145")
    public StateHolder t145;

    @Label(value = "T67")
    public StateHolder t67;
    @Label(value = "T68")
    public StateHolder t68;
    @Label(value = "T69")
    public StateHolder t69;
    @Label(value = "T70")
    public StateHolder t70;
    @Label(value = "T71")
    public StateHolder t71;

    @Label(value = "T72")
    public StateHolder t72;
    @Label(value = "T73")
    public StateHolder t73;
    @Label(value = "T74")
    public StateHolder t74;


    @Label(value = "T86")
    public StateHolder t86;
    @Label(value = "T87")
    public StateHolder t87;

    @Label(value = "T97")
    public StateHolder t97;

    @Label(value = "T9")
    public StateHolder t9;
    @Label(value = "T78")
    public StateHolder t78;
    @Label(value = "T77")
    public StateHolder t77;


    @Label(value = "T10")
    public StateHolder t10;
    @Label(value = "T11")
    public StateHolder t11;
    @Label(value = "T12")
    public StateHolder t12;
    @Label(value = "T13")
    public StateHolder t13;
    @Label(value = "T14")
    public StateHolder t14;
    @Label(value = "T110")
    public StateHolder t110;
    @Label(value = "T5")
    public StateHolder t5;
    @Label(value = "T6")
    public StateHolder t6;
    @Label(value = "T7")
    public StateHolder t7;
    @Label(value = "T8")
    public StateHolder t8;

    @Label(value = "T62")
    public StateHolder t62;
    @Label(value = "T61")
    public StateHolder t61;
    @Label(value = "T64")
    public StateHolder t64;
    @Label(value = "T63")
    public StateHolder t63;
    @Label(value = "T83")
    public StateHolder t83;
    @Label(value = "T65")
    public StateHolder t65;
    @Label(value = "T66")
    public StateHolder t66;

    @Label(value = "T4")
    public StateHolder t4;

    @Label(value = "T47")
    public StateHolder t47;
    @Label(value = "T46")
    public StateHolder t46;
    @Label(value = "T52")
    public StateHolder t52;
    @Label(value = "T48")
    public StateHolder t48;
    @Label(value = "T134")
    public StateHolder t134;
    @Label(value = "T49")
    public StateHolder t49;
    @Label(value = "T127")
    public StateHolder t127;
    @Label(value = "T146")
    public StateHolder t146;
    @Label(value = "T17")
    public StateHolder t17;
    @Label(value = "T16")
    public StateHolder t16;
    @Label(value = "T19")
    public StateHolder t19;
    @Label(value = "T18")
    public StateHolder t18;
    @Label(value = "T21")
    public StateHolder t21;
    @Label(value = "T20")
    public StateHolder t20;
    @Label(value = "T23")
    public StateHolder t23;
    @Label(value = "T22")
    public StateHolder t22;
    @Label(value = "T25")
    public StateHolder t25;
    @Label(value = "T24")
    public StateHolder t24;
    @Label(value = "T27")
    public StateHolder t27;
    @Label(value = "T26")
    public StateHolder t26;
    @Label(value = "T15")
    public StateHolder t15;

    @Label(value = "T28")
    public StateHolder t28;
    @Label(value = "T29")
    public StateHolder t29;
    @Label(value = "T30")
    public StateHolder t30;
    @Label(value = "T32")
    public StateHolder t32;
    @Label(value = "T33")
    public StateHolder t33;
    @Label(value = "T31")
    public StateHolder t31;

    @Label(value = "T2")
    public StateHolder t2;
    @Label(value = "T41")
    public StateHolder t41;
    @Label(value = "T40")
    public StateHolder t40;
    @Label(value = "T39")
    public StateHolder t39;
    @Label(value = "T43")
    public StateHolder t43;
    @Label(value = "T42")
    public StateHolder t42;
    @Label(value = "T44")
    public StateHolder t44;
    @Label(value = "T34")
    public StateHolder t34;

    @Label(value = "T35")
    public StateHolder t35;
    @Label(value = "T213")
    public StateHolder t213;

    @Label(value = "T76")
    public StateHolder t76;
    @Label(value = "T75")
    public StateHolder t75;

    @Label(value = "T45")
    public StateHolder t45;
    @Label(value = "T54")
    public StateHolder t54;
    @Label(value = "T53")
    public StateHolder t53;
    @Label(value = "T55")
    public StateHolder t55;

    @Label(value = "T38")
    public StateHolder t38;
    @Label(value = "T37")
    public StateHolder t37;
    @Label(value = "T1")
    public StateHolder t1;
    @Label(value = "T0")
    public StateHolder t0;
    @Label(value = "T105")
    public StateHolder t105;
    @Label(value = "T800")
    public StateHolder t800;
    @Label(value = "T79")
    public StateHolder t79;
    @Label(value = "T84")
    public StateHolder t84;
    @Label(value = "T50")
    public StateHolder t50;
    @Label(value = "T51")
    public StateHolder t51;
    @Label(value = "T104")
    public StateHolder t104;
    @Label(value = "T82")
    public StateHolder t82;
    @Label(value = "T58")
    public StateHolder t58;
    @Label(value = "T57")
    public StateHolder t57;
    @Label(value = "T56")
    public StateHolder t56;
    @Label(value = "T132")
    public StateHolder t132;
    @Label(value = "T98")
    public StateHolder t98;
    @Label(value = "T123")
    public StateHolder t123;
    @Label(value = "T36")
    public StateHolder t36;
    @Label(value = "T201")
    public StateHolder t201;
    @Label(value = "T202")
    public StateHolder t202;
    @Label(value = "T90")
    public StateHolder t90;
    @Label(value = "T85")
    public StateHolder t85;
    @Label(value = "T3")
    public StateHolder t3;
    @Label(value = "T88")
    public StateHolder t88;
    @Label(value = "T129")
    public StateHolder t129;
    @Label(value = "T121")
    public StateHolder t121;
    @Label(value = "T120")
    public StateHolder t120;
    @Label(value = "T801")
    public StateHolder t801;
    @Label(value = "T93")
    public StateHolder t93;
    @Label(value = "T107")
    public StateHolder t107;
    @Label(value = "T108")
    public StateHolder t108;
    @Label(value = "T135")
    public StateHolder t135;
    @Label(value = "T92")
    public StateHolder t92;
    @Label(value = "T102")
    public StateHolder t102;
    @Label(value = "T103")
    public StateHolder t103;
    @Label(value = "T101")
    public StateHolder t101;
    @Label(value = "T214")
    public StateHolder t214;
    @Label(value = "T96")
    public StateHolder t96;
    @Label(value = "T113")
    public StateHolder t113;
    @Label(value = "T114")
    public StateHolder t114;
    @Label(value = "T212")
    public StateHolder t212;
    @Label(value = "T207")
    public StateHolder t207;
    @Label(value = "T118")
    public StateHolder t118;
    @Label(value = "T60")
    public StateHolder t60;
    @Label(value = "T106")
    public StateHolder t106;
    @Label(value = "T128")
    public StateHolder t128;
    @Label(value = "T100")
    public StateHolder t100;
    @Label(value = "T206")
    public StateHolder t206;
    @Label(value = "T111")
    public StateHolder t111;
    @Label(value = "T80")
    public StateHolder t80;

    private StateHolder fetchResult(DataProvider collector) {
        StateHolder dataStateHolder = new StateHolder();
        try {
            long tsStart = System.currentTimeMillis();
            Object data = collector.collect();
            long tsUsed = System.currentTimeMillis() - tsStart;
            dataStateHolder.value = data;
            dataStateHolder.enabled = true;
        } catch (Throwable e) {
            dataStateHolder.enabled = false;
            dataStateHolder.label = CollectorError.catchErr(e).toString();
        }
        return dataStateHolder;
    }

    // 把一次采集得到的字符串拆成 size 项；项数不符时全部保持未成功状态
    private Map splitResults(DataProvider collector, int size) {
        Map stateHolderMap = new HashMap();
        for (int i = 0; i < size; i++) {
            StateHolder dataStateHolder = new StateHolder();
            dataStateHolder.enabled = false;
            stateHolderMap.put(i, dataStateHolder);
        }
        try {
            long tsStart = System.currentTimeMillis();
            Object data = collector.collect();
            long tsUsed = System.currentTimeMillis() - tsStart;
            String[] values = ((String) data).split(ProbeResults.decodeString("", 24), -2);
            if (values.length != size) {
                return stateHolderMap;
            }
            for (int i = 0; i < size; i++) {
                StateHolder dataStateHolder = (StateHolder) stateHolderMap.get(i);
                dataStateHolder.value = values[i];
                dataStateHolder.enabled = true;
                stateHolderMap.put(i, dataStateHolder);
            }

        } catch (Throwable e) {
            for (int i = 0; i < size; i++) {
                StateHolder dataStateHolder = (StateHolder) stateHolderMap.get(i);
                dataStateHolder.enabled = false;
                dataStateHolder.label = "";
                stateHolderMap.put(i, dataStateHolder);
            }
        }
        return stateHolderMap;
    }

    private StateHolder toIntResult(StateHolder stateHolder) {
        StateHolder dataStateHolder = new StateHolder();
        dataStateHolder.label = stateHolder.label;
        dataStateHolder.enabled = stateHolder.enabled;
        try {
            dataStateHolder.value = Integer.parseInt((String) stateHolder.value);
        } catch (Throwable e) {
            dataStateHolder.value = -1;
        }
        return dataStateHolder;
    }

    private StateHolder toLongResult(StateHolder stateHolder) {
        StateHolder dataStateHolder = new StateHolder();
        dataStateHolder.label = stateHolder.label;
        dataStateHolder.enabled = stateHolder.enabled;
        try {
            dataStateHolder.value = Long.parseLong((String) stateHolder.value);
        } catch (Throwable e) {
            dataStateHolder.value = -1L;
        }
        return dataStateHolder;
    }

    public void setT86(DataProvider collector) {
        t86 = fetchResult(collector);
    }

    public int setT87(DataProvider collector) {
        t87 = fetchResult(collector);
        return 0;
    }


    public void setT97(DataProvider collector) {
        t97 = fetchResult(collector);
    }

    public void setBatteryInfo(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 3);
        t42 = toLongResult((StateHolder) stateHolderArray.get(0));
        t43 = toLongResult((StateHolder) stateHolderArray.get(1));
        t44 = toLongResult((StateHolder) stateHolderArray.get(2));
    }

    public void setT4(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 12);
        t4 = toIntResult((StateHolder) stateHolderArray.get(0));
        t5 = (StateHolder) stateHolderArray.get(1);
        t6 = (StateHolder) stateHolderArray.get(2);
        t7 = (StateHolder) stateHolderArray.get(3);
        t8 = (StateHolder) stateHolderArray.get(4);
        t9 = (StateHolder) stateHolderArray.get(5);
        t10 = (StateHolder) stateHolderArray.get(6);
        t11 = (StateHolder) stateHolderArray.get(7);
        t12 = (StateHolder) stateHolderArray.get(8);
        t13 = (StateHolder) stateHolderArray.get(9);
        t14 = (StateHolder) stateHolderArray.get(10);
        t110 = (StateHolder) stateHolderArray.get(11);
    }

    public void setT15(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 13);
        t15 = (StateHolder) stateHolderArray.get(0);
        t16 = (StateHolder) stateHolderArray.get(1);
        t17 = (StateHolder) stateHolderArray.get(2);
        t18 = (StateHolder) stateHolderArray.get(3);
        t19 = (StateHolder) stateHolderArray.get(4);
        t20 = (StateHolder) stateHolderArray.get(5);
        t21 = (StateHolder) stateHolderArray.get(6);
        t22 = (StateHolder) stateHolderArray.get(7);
        t23 = (StateHolder) stateHolderArray.get(8);
        t24 = (StateHolder) stateHolderArray.get(9);
        t25 = (StateHolder) stateHolderArray.get(10);
        t26 = (StateHolder) stateHolderArray.get(11);
        t27 = (StateHolder) stateHolderArray.get(12);
    }

    public void setT28(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 6);
        t28 = (StateHolder) stateHolderArray.get(0);
        t29 = (StateHolder) stateHolderArray.get(1);
        t30 = (StateHolder) stateHolderArray.get(2);
        t31 = (StateHolder) stateHolderArray.get(3);
        t32 = toIntResult((StateHolder) stateHolderArray.get(4));
        t33 = toIntResult((StateHolder) stateHolderArray.get(5));

    }

    public void setT37(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 2);
        t37 = (StateHolder) stateHolderArray.get(0);
        t38 = (StateHolder) stateHolderArray.get(1);
    }

    public void setT40(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 2);
        t40 = (StateHolder) stateHolderArray.get(0);
        t41 = (StateHolder) stateHolderArray.get(1);
    }

    public void setT61(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 3);
        t61 = (StateHolder) stateHolderArray.get(0);
        t62 = (StateHolder) stateHolderArray.get(1);
        t63 = toIntResult((StateHolder) stateHolderArray.get(2));
    }

    public void setT65(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 3);
        t65 = toIntResult((StateHolder) stateHolderArray.get(0));
        t64 = (StateHolder) stateHolderArray.get(1);
        t66 = toIntResult((StateHolder) stateHolderArray.get(2));
    }

    public void setT72(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 3);
        t72 = toLongResult((StateHolder) stateHolderArray.get(0));
        t73 = (StateHolder) stateHolderArray.get(1);
        t74 = (StateHolder) stateHolderArray.get(2);
    }

    public void setT75(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 2);
        t75 = toLongResult((StateHolder) stateHolderArray.get(0));
        t76 = toLongResult((StateHolder) stateHolderArray.get(1));
    }

    public void setT77(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 2);
        t77 = toLongResult((StateHolder) stateHolderArray.get(0));
        t78 = toLongResult((StateHolder) stateHolderArray.get(1));
    }

    public void setSensorData(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 7);
        t67 = (StateHolder) stateHolderArray.get(0);
        t68 = (StateHolder) stateHolderArray.get(1);
        t69 = (StateHolder) stateHolderArray.get(2);
        t70 = (StateHolder) stateHolderArray.get(3);
        t71 = (StateHolder) stateHolderArray.get(4);
        t79 = (StateHolder) stateHolderArray.get(5);
        t80 = (StateHolder) stateHolderArray.get(6);
    }

    public void setT91(DataProvider collector) {
        deviceId = fetchResult(collector);
    }

    public void setT60(DataProvider collector) {
        t60 = fetchResult(collector);
    }

    public void setT211(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 2);
        t211 = (StateHolder) stateHolderArray.get(0);
        t144 = (StateHolder) stateHolderArray.get(1);
    }

    public void setT112(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 2);
        t112 = (StateHolder) stateHolderArray.get(0);
        t113 = (StateHolder) stateHolderArray.get(1);
    }

    public void setT120(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 2);
        t120 = (StateHolder) stateHolderArray.get(0);
        t121 = (StateHolder) stateHolderArray.get(1);
    }

    public void setT144(DataProvider collector) {
        t144 = fetchResult(collector);
    }

    public void setT145(DataProvider collector) {
        t145 = fetchResult(collector);
    }

    public void setT138(DataProvider collector) {
        t138 = fetchResult(collector);
    }

    public void setT146(DataProvider collector) {
        t146 = fetchResult(collector);
    }

    public void setT126(DataProvider collector) {
        t126 = fetchResult(collector);
    }

    public int setT200(DataProvider collector) {
        t200 = fetchResult(collector);
        return 0;
    }

    public void setT201(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 2);
        t201 = (StateHolder) stateHolderArray.get(0);
        t202 = (StateHolder) stateHolderArray.get(1);
    }

    public void setT54(DataProvider collector) {
        t54 = fetchResult(collector);
    }

    public void setT35(DataProvider collector) {
        t35 = fetchResult(collector);
    }

    public void setT801(DataProvider collector) {
        t801 = fetchResult(collector);
    }

    public void setT103(DataProvider collector) {
        t103 = fetchResult(collector);
    }

    public void setT213(DataProvider collector) {
        t213 = fetchResult(collector);
    }

    public void setT85(DataProvider collector) {
        t85 = fetchResult(collector);
    }

    public void setT50(DataProvider collector) {
        t50 = fetchResult(collector);
    }

    public void setT49(DataProvider collector) {
        t49 = fetchResult(collector);
    }

    public void setT123(DataProvider collector) {
        t123 = fetchResult(collector);
    }

    public void setT108(DataProvider collector) {
        t108 = fetchResult(collector);
    }

    public void setT118(DataProvider collector) {
        t118 = fetchResult(collector);
    }

    public void setT114(DataProvider collector) {
        t114 = fetchResult(collector);
    }

    public void setT206(DataProvider collector) {
        t206 = fetchResult(collector);
    }

    public void setT104(DataProvider collector) {
        t104 = fetchResult(collector);
    }

    public void setT46(DataProvider collector) {
        t46 = fetchResult(collector);
    }

    public void setT134(DataProvider collector) {
        t134 = fetchResult(collector);
    }

    public void setT47(DataProvider collector) {
        t47 = fetchResult(collector);
    }

    public void setT48(DataProvider collector) {
        t48 = fetchResult(collector);
    }

    public void setT53(DataProvider collector) {
        t53 = fetchResult(collector);
    }

    public void setT52(DataProvider collector) {
        t52 = fetchResult(collector);
    }

    public void setT51(DataProvider collector) {
        t51 = fetchResult(collector);
        HelperJNI.exprot(11, -1);
    }

    public void setT39(DataProvider collector) {
        t39 = fetchResult(collector);
    }

    public void setT101(DataProvider collector) {
        t101 = fetchResult(collector);
    }

    public void setT102(DataProvider collector) {
        t102 = fetchResult(collector);
    }

    public int setT0(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 2);
        t0 = (StateHolder) stateHolderArray.get(0);
        t1 = (StateHolder) stateHolderArray.get(1);
        return 0;
    }

    public void setT82(DataProvider collector) {
        t82 = fetchResult(collector);
    }

    public void setT58(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 3);
        t57 = (StateHolder) stateHolderArray.get(0);
        t56 = (StateHolder) stateHolderArray.get(1);
        t58 = (StateHolder) stateHolderArray.get(2);
    }

    public void setT36(DataProvider collector) {
        t36 = fetchResult(collector);
    }

    public void setT212(DataProvider collector) {
        t212 = fetchResult(collector);
    }

    public int setT3(DataProvider collector) {
        Map stateHolderArray = splitResults(collector, 3);
        t3 = (StateHolder) stateHolderArray.get(0);
        t83 = toIntResult((StateHolder) stateHolderArray.get(1));
        t128 = (StateHolder) stateHolderArray.get(2);
        return 0;
    }

    public int setT2(DataProvider collector) {
        t2 = fetchResult(collector);
        return 0;
    }

    public int setT90(DataProvider collector) {
        t90 = fetchResult(collector);
        return 0;
    }

    public void setT88(DataProvider collector) {
        t88 = fetchResult(collector);
    }

    public void setT45(DataProvider collector) {
        t45 = fetchResult(collector);
    }

    public void setT129(DataProvider collector) {
        t129 = fetchResult(collector);
    }

    public void setT132(DataProvider collector) {
        t132 = fetchResult(collector);
    }

    public void setT34(DataProvider collector) {
        t34 = fetchResult(collector);
    }

    public void setT96(DataProvider collector) {
        t96 = fetchResult(collector);
    }

    public void setT106(DataProvider collector) {
        t106 = fetchResult(collector);
    }

    public void setT127(DataProvider collector) {
        t127 = fetchResult(collector);
    }

    public void setT98(DataProvider collector) {
        t98 = fetchResult(collector);
    }

    public void setT135(DataProvider collector) {
        t135 = fetchResult(collector);
    }

    public void setT92(DataProvider collector) {
        t92 = fetchResult(collector);
    }

    public void setT55(DataProvider collector) {
        t55 = fetchResult(collector);
    }

    public void setT105(DataProvider collector) {
        t105 = fetchResult(collector);
    }

    public void setT93(DataProvider collector) {
        t93 = fetchResult(collector);
    }

    public void setT111(DataProvider collector) {
        t111 = fetchResult(collector);
    }

    public void setT214(DataProvider collector) {
        t214 = fetchResult(collector);
    }

    public void setT207(DataProvider collector) {
        t207 = fetchResult(collector);
    }

    public void setT84(DataProvider collector) {
        t84 = fetchResult(collector);
    }

    public void setT100(DataProvider collector) {


        t100 = fetchResult(collector);


    }

    public void setT107(DataProvider collector) {


        t107 = fetchResult(collector);


    }

    // 将成对字符还原为字节，再做链式异或解码
    public static String decodeString(String str, int s) {

        try {
            int len = str.length() / 2;
            char[] chars = str.toCharArray();
            byte[] bytes = new byte[len];
            String con = "";
            for (int i = 0; i < len; i++) {
                bytes[i] = (byte) (con.indexOf(chars[2 * i]) << 4 | con.indexOf(chars[2 * i + 1]));
            }
            byte k = (byte) (s ^ 53);
            int l = bytes.length;
            bytes[0] ^= 110;
            byte c = bytes[0];
            for (int i = 1; i < l; i++) {
                int next = bytes[i];
                bytes[i] ^= c ^ k;
                c = (byte) next;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setT800(StateHolder t800) {
        this.t800 = t800;
    }
}
