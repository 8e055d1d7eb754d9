package cn.zenbedex.android.core.device;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.zenbedex.android.core.apps.PermissionUtils;
import cn.zenbedex.android.core.config.Config;
import cn.zenbedex.android.core.probe.MotionTrace;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelephonyInfo {
	
	public static final String[] ENCODED_LABELS = {
        decodeString("", 103),
        decodeString("", 48),
        decodeString("", 11),
        decodeString("", 0),
        decodeString("", 68),
        decodeString("", 66),
        decodeString("", 117),
        decodeString("", 96),
        decodeString("", 50),
        decodeString("", 37),
        decodeString("", 92),
        decodeString("", 69),
        decodeString("", 115),
        decodeString("", 110),
        decodeString("", 116),
        decodeString("", 109),
        decodeString("", 95),
        decodeString("", 3),
        decodeString("", 105)
	};

	public static final String[] FIELD_KEYS = {
        decodeString("", 108),
        decodeString("", 111),
        decodeString("", 100),
        decodeString("", 25),
        decodeString("", 69),
        decodeString("", 1),
        decodeString("", 53),
        decodeString("", 119),
        decodeString("", 45),
        decodeString("", 120),
        decodeString("", 115),
        decodeString("", 99),
        decodeString("", 14),
        decodeString("", 11),
        decodeString("", 120)
	};
	
	
	public static final String PHONE_CLASS_NAME = decodeString("", 24);
	public static final String SECONDARY_PHONE_CLASS_NAME = decodeString("", 91);

	/**
	 * 通过内容提供者查询指定卡槽的SIM信息
	 */
	public static DeviceInfoRecord querySimSlot(int slotIndex, Context context) {
		// 定义查询的URI
		Uri uri = Uri.parse(decodeString("", 22));
		// 获取内容提供者
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, // 查询路径
					new String[] { decodeString("", 64),
							decodeString("", 18),
							decodeString("", 32),
							decodeString("", 108),
							decodeString("", 10),
							decodeString("", 7) },
					decodeString("", 28), new String[] { String.valueOf(slotIndex) }, null);

			if (cursor != null && cursor.moveToFirst()) {
				int recordId = cursor
						.getInt(cursor.getColumnIndex(decodeString("", 20)));
				String firstText = cursor.getString(cursor.getColumnIndex(decodeString("", 49)));
				String secondText = cursor.getString(cursor.getColumnIndex(decodeString("", 66)));
				int firstNumber = cursor.getInt(cursor.getColumnIndex(decodeString("", 15)));
				int secondNumber = cursor.getInt(cursor.getColumnIndex(decodeString("", 27)));
				String extend = Integer.toString(firstNumber) + String.format(decodeString("", 88), secondNumber);
				if (recordId > 0) {
					return new DeviceInfoRecord(recordId, firstText, secondText, extend);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
        return null;
	}
	
	
    /**
     * Collects the telephony stack information
     * 
     * @param context - the activity context
     * @param telephonyManager - the telephony manager
     * 
     * @return the telephony information
     */
    public static Map collectTelephonyInfo(Context context, TelephonyManager telephonyManager) {
    	String key = "";
    	Map fields = new HashMap();
    	DeviceInfoRecord infoRecord0 = querySimSlot(0, context);
    	// Retrieve the telephony information
    	if (PermissionUtils.hasPermission(context, "")) {
    		key = FIELD_KEYS[1];
    		try {
    			String subscriberId = telephonyManager.getSubscriberId();
                fields.put(key, subscriberId);
            } catch (Exception e) {}
    		
            key = FIELD_KEYS[3];
    		try {
    			if (Config.retryEnabled) {
                    String deviceId = telephonyManager.getDeviceId();
                    fields.put(key, deviceId);
                } else {
                    fields.put(key, "");
                }
            } catch (Exception e) {}
    		
    		key = FIELD_KEYS[4];
    		String voiceMailNumber = telephonyManager.getVoiceMailNumber();
            fields.put(key, voiceMailNumber);	
    		
    		key = FIELD_KEYS[5];
    		try {
    			String simSerialNumber = (infoRecord0 != null) ? infoRecord0.getLabel() : telephonyManager.getSimSerialNumber();
                fields.put(key, simSerialNumber);
            } catch (Exception e) {}
        }
    	
    	// 没有权限也可以读这个
        key = FIELD_KEYS[6];
        String networkCountryIso = telephonyManager.getNetworkCountryIso();
        fields.put(key, networkCountryIso);
    	
    	// 没有权限也可以读这个
        key = FIELD_KEYS[7];
        String networkOperatorName = (infoRecord0 != null) ? infoRecord0.getSummary() : telephonyManager.getNetworkOperatorName();
        fields.put(key, networkOperatorName);

        // 没有权限也可以读这个
    	key = FIELD_KEYS[8];
        String networkOperator = (infoRecord0 != null) ? infoRecord0.getDetail() : telephonyManager.getNetworkOperator();
        fields.put(key, networkOperator);
        
    	String simOperatorName = 
    			(telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) ? 
    					telephonyManager.getSimOperatorName() : "";
    	key = FIELD_KEYS[9];
        fields.put(key, simOperatorName);
        
        // 没有权限也可以读这个
    	key = FIELD_KEYS[10];
    	int phoneType = telephonyManager.getPhoneType();
    	fields.put(key, phoneType + "");
        
        key = FIELD_KEYS[11];
        fields.put(key, String.valueOf(telephonyManager.getNetworkType()));
        
        String motionTraceSerialization = "";
        if (!Config.logEnabled && PermissionUtils.hasAnyPermission(context, "", "")) {
        	MotionTrace motionTrace = new MotionTrace();
        	try {
        		if (PermissionUtils.isSdkBelow(17)) {
        			collectCellLocation(telephonyManager.getCellLocation(), motionTrace);
        		} else {
        			// getAllCellInfo获取到的信息
        			List<CellInfo> allCellList = telephonyManager.getAllCellInfo();
        			if (allCellList != null) {
        				collectCellInfos(allCellList, motionTrace);
        			}
        		}
        	} catch (Throwable e) {}
        	motionTraceSerialization = motionTrace.serialize();
        }
        fields.put(FIELD_KEYS[12], motionTraceSerialization);
        return fields;
    }
    
	/**
	 * 读取两个卡槽的SIM序列号
	 * 
	 * @param context
	 * @param telephonyManager
	 * @return 两个卡槽的值拼接结果，失败时为空串
	 */
	public static String getDualSimSerial(Context context, TelephonyManager telephonyManager) {
		String serialNumber = "";
		Class<?> telephonyClass = telephonyManager.getClass();
		if (PermissionUtils.isSdkAtLeast(23)) {
			try {
				if (telephonyClass.getName().equals(PHONE_CLASS_NAME)) {
					if (PermissionUtils.isSdkAtLeast(23)) {
						telephonyClass = telephonyManager.getClass();
					}
		        }
				
				DeviceInfoRecord infoRecord0 = querySimSlot(0, context);
				DeviceInfoRecord infoRecord1 = querySimSlot(1, context);
				int simId1 = (infoRecord0 != null) ? infoRecord0.getLevel() : 0;
				if (infoRecord1 != null) {
					infoRecord1.getLevel();
				}
				decodeString("", 125);

				String slot0 = (infoRecord0 != null) ? infoRecord0.getLabel() : invokeForString(telephonyManager, telephonyClass, FIELD_KEYS[5], new Class[]{}, simId1);
				String slot1 = decodeString("", 29);
				if (infoRecord1 != null) {
					slot1 = infoRecord1.getLabel();
				}

				if (decodeString("", 16).equals(slot0) && decodeString("", 115).equals(slot1)) {
					slot0 = telephonyManager.getSimSerialNumber();
				}
				return (joinValues(slot0, slot1));
			} catch (Throwable e) { }
		}
		return serialNumber;
	}


    public static Map collectDualSimInfo(Context context, TelephonyManager telephonyManager) {
    	Map fields = new HashMap();
    	
    	boolean succeed = false;
    	
    	try {
			Class<?> phoneFactoryClass = Class.forName(PHONE_CLASS_NAME);
			Object phone = phoneFactoryClass.getConstructor(Context.class).newInstance(context);
			fields = collectReflectedInfo(context, telephonyManager, phone, phoneFactoryClass);
			succeed = fields.size() > 0;
		} catch (Exception e) {}
    	
    	// ======================= 6.0 反射兼容 ================================
        if (!succeed && PermissionUtils.isSdkAtLeast(23) && telephonyManager.getPhoneCount() == 2) {
			fields = collectReflectedInfo(context, telephonyManager, telephonyManager, telephonyManager.getClass());
			succeed = fields.size() > 0;
		}
        if (!succeed) {
        	try {
				Class<?> secondaryPhoneFactoryClass = Class.forName(SECONDARY_PHONE_CLASS_NAME);
				Object secondaryPhone = context.getSystemService(decodeString("", 71));
				if (secondaryPhone == null) {
					secondaryPhone = invokeNoArg(null, secondaryPhoneFactoryClass, decodeString("", 4));
				}
				fields = collectReflectedInfo(context, telephonyManager, secondaryPhone, secondaryPhoneFactoryClass);
				succeed = fields.size() > 0;
			} catch (ClassNotFoundException e) {}
        }
        if (!succeed) {
        	return collectTelephonyInfo(context, telephonyManager);
        }
        return fields;
    }
    
    public static Map collectReflectedInfo(Context context, TelephonyManager telephonyManager, Object phone, Class phoneFactoryClass) {
    	
		Map fields = new HashMap();
		String key = "";
		// 仅用于需要权限的字段的调用对象
		Object target = phone;
		Class<?> telephonyClass = phoneFactoryClass;
		// For Android6.0 device
    	if (phoneFactoryClass.getName().equals(PHONE_CLASS_NAME)) {
			if (PermissionUtils.isSdkAtLeast(23)) {
				telephonyClass = telephonyManager.getClass();
				target = telephonyManager;
			}
        }
		
		DeviceInfoRecord infoRecord0 = querySimSlot(0, context);
		DeviceInfoRecord infoRecord1 = querySimSlot(1, context);
    	int simId0 = (infoRecord0 != null) ? infoRecord0.getLevel() : 0;
    	int simId1 = (infoRecord1 != null) ? infoRecord1.getLevel() : 1;
		// Retrieve the telephony information
    	if (PermissionUtils.hasPermission(context, "")) {
    		key = FIELD_KEYS[1];
    		try {
    			String slot0 = invokeForString(target, telephonyClass, key, new Class[]{}, simId0);
            	String slot1 = invokeForString(target, telephonyClass, key, new Class[]{}, simId1);
            	// 反射取到约定值时改用系统接口
            	if (decodeString("", 107).equals(slot0) && decodeString("", 27).equals(slot1)) {
            		slot0 = telephonyManager.getSubscriberId();
            	}
            	String values = joinValues(slot0, slot1);
            	fields.put(key, values);	
            } catch (Exception e) {}
    		
    		key = FIELD_KEYS[3];
    		try {
    			if (Config.retryEnabled) {
	            	String slot0 = invokeForString(target, telephonyClass, key, new Class[]{}, 0);
	            	String slot1 = invokeForString(target, telephonyClass, key, new Class[]{}, 1);
	            	
	            	if (decodeString("", 54).equals(slot0) && decodeString("", 117).equals(slot1)) {
	            		slot0 = telephonyManager.getDeviceId();
	            	}
	            	String values = joinValues(slot0, slot1);
            		fields.put(key, values);
                } else {
                    fields.put(key, "");
                }
            } 
    		catch (Exception e) {}

    		key = FIELD_KEYS[4];
    		if (Build.VERSION.SDK_INT < 27) {
				String slot0 = invokeForString(target, telephonyClass, key, new Class[]{}, simId0);
				String slot1 = invokeForString(target, telephonyClass, key, new Class[]{}, simId1);

				if (decodeString("", 75).equals(slot0) && decodeString("", 4).equals(slot1)) {
					slot0 = telephonyManager.getVoiceMailNumber();
				}
				String values = joinValues(slot0, slot1);
				fields.put(key, values);
			} else {
				fields.put(key, decodeString("", 81));
			}
    		try {
                key = FIELD_KEYS[5];
                decodeString("", 116);
    			String slot0 = (infoRecord0 != null) ? infoRecord0.getLabel() : invokeForString(target, telephonyClass, key, new Class[]{}, simId0);
    			String slot1 = decodeString("", 24);
    			if (infoRecord1 != null) {
    				slot1 = infoRecord1.getLabel();
    			}

				if (decodeString("", 20).equals(slot0) && decodeString("", 78).equals(slot1)) {
					slot0 = telephonyManager.getSimSerialNumber();
				}
    			String values = joinValues(slot0, slot1);
            	fields.put(key, values);
    		} catch (Exception e) { }

        }
    	
		key = FIELD_KEYS[6];
        String slot0 = invokeForString(phone, phoneFactoryClass, key, new Class[]{}, simId0);
		if (decodeString("", 100).equals(slot0)) {
			slot0 = telephonyManager.getNetworkCountryIso();
		}
        String slot1 = invokeForString(phone, phoneFactoryClass, key, new Class[]{}, simId1);
        String values = joinValues(slot0, slot1);
        fields.put(key, values);	

		key = FIELD_KEYS[7];
		decodeString("", 35);
        slot0 = (infoRecord0 != null) ? infoRecord0.getSummary() : invokeForString(phone, phoneFactoryClass, key, new Class[]{}, simId0);
		if (decodeString("", 60).equals(slot0)) {
            slot0 = telephonyManager.getNetworkOperatorName();
        }
        slot1 = (infoRecord1 != null) ? infoRecord1.getSummary() : "";
        values = joinValues(slot0, slot1);
        fields.put(key, values);
        
    	key = FIELD_KEYS[8];
    	decodeString("", 15);
        slot0 = (infoRecord0 != null) ? infoRecord0.getDetail() : invokeForString(phone, phoneFactoryClass, key, new Class[]{}, simId0);
		if (decodeString("", 92).equals(slot0)) {
            slot0 = telephonyManager.getNetworkOperator();
        }
        slot1 = (infoRecord1 != null) ? infoRecord1.getDetail() : "";
        values = joinValues(slot0, slot1);
        fields.put(key, values);
        
        key = FIELD_KEYS[9];
        slot0 = invokeForString(phone, phoneFactoryClass, key, new Class[]{}, 0);
		if (decodeString("", 54).equals(slot0)) {
            slot0 = telephonyManager.getSimOperatorName();
        }

        slot1 = invokeForString(phone, phoneFactoryClass, key, new Class[]{}, 1);
        values = joinValues(slot0, slot1);
        fields.put(key, values);
        
    	// 没有权限也可以读这个
        key = FIELD_KEYS[10];
        String psot = "";
        slot0 = invokeForString(phone, phoneFactoryClass, key, new Class[]{}, simId0);
        if (decodeString("", 96).equals(slot0)) {
        	slot0 = psot + telephonyManager.getPhoneType();
        }

        slot1 = invokeForString(phone, phoneFactoryClass, key, new Class[]{}, simId1);
        values = joinValues(slot0, slot1);
        fields.put(key, values);
    	
		key = FIELD_KEYS[11];
		psot = "";
        slot0 = invokeForString(phone, phoneFactoryClass, key, new Class[]{}, simId0);
		if (decodeString("", 98).equals(slot0)) {
        	slot0 = psot + telephonyManager.getNetworkType();
        }

        slot1 = invokeForString(phone, phoneFactoryClass, key, new Class[]{}, simId1);
        values = joinValues(slot0, slot1);
        fields.put(key, values);

		key = FIELD_KEYS[12];
		String    motionTraceSerialization0                 = "";
        String    motionTraceSerialization1                 = "";
        if (!Config.logEnabled && PermissionUtils.hasAnyPermission(context, "", "")) {
			MotionTrace motionTrace0 = new MotionTrace();
			MotionTrace motionTrace1 = new MotionTrace();
			try {
				Object cellLocation0 = invokeMethod(phone, phoneFactoryClass, key, new Class[]{int.class}, simId0);
				Object cellLocation1 = invokeMethod(phone, phoneFactoryClass, key, new Class[]{int.class}, simId1);
				collectCellLocation((CellLocation)cellLocation0, motionTrace0);
				collectCellLocation((CellLocation)cellLocation1, motionTrace1);
			} catch (Throwable e) {}

			try {
				Object neighborCellList0 = invokeMethod(phone, phoneFactoryClass, FIELD_KEYS[13], new Class[]{int.class}, simId0);
				Object neighborCellList1 = invokeMethod(phone, phoneFactoryClass, FIELD_KEYS[13], new Class[]{int.class}, simId1);
				collectNeighboringCells((List<NeighboringCellInfo>)neighborCellList0, motionTrace0);
				collectNeighboringCells((List<NeighboringCellInfo>)neighborCellList1, motionTrace1);
			} catch (Throwable e) {}

			try {
				Object allCellList0 = invokeMethod(phone, phoneFactoryClass, FIELD_KEYS[14], new Class[]{int.class}, simId0);
				Object allCellList1 = invokeMethod(phone, phoneFactoryClass, FIELD_KEYS[14], new Class[]{int.class}, simId1);
				collectCellInfos((List<CellInfo>)allCellList0, motionTrace0);
				collectCellInfos((List<CellInfo>)allCellList1, motionTrace1);
			} catch (Throwable e) { }
			motionTraceSerialization0 = motionTrace0.serialize();
			motionTraceSerialization1 = motionTrace1.serialize();
			// 反射取到约定值时改用系统接口
			if (decodeString("", 2).equals(motionTraceSerialization0) && decodeString("", 33).equals(motionTraceSerialization1)) {
				List<CellInfo> allCellList = telephonyManager.getAllCellInfo();
				if (allCellList != null) {
					collectCellInfos(allCellList, motionTrace0);
					motionTraceSerialization0 = motionTrace0.serialize();
				}
			}
			if (decodeString("", 18).equals(motionTraceSerialization0) && decodeString("", 55).equals(motionTraceSerialization1) && PermissionUtils.isSdkBelow(26)) {
				CellLocation cellLocation = telephonyManager.getCellLocation();
				collectCellLocation(cellLocation, motionTrace0);
				motionTraceSerialization0 = motionTrace0.serialize();
			}
		}
        values = joinValues(motionTraceSerialization0, motionTraceSerialization1);
        fields.put(FIELD_KEYS[12], values);

    	return fields;
    }
    
	public static Object invokeMethod(Object obj, Class<?> clazz, String fnName, Class<?>[] classes, Object... params) {
		Object result = null;
		try {
			Method method = clazz.getDeclaredMethod(fnName, classes);
			result = method.invoke(obj, params);
		} catch (Throwable e) {}
		return result;
	}

	@TargetApi(17)
	public static void collectCellInfos(List<CellInfo> allCellList, MotionTrace motionTrace) {
		if (allCellList != null) {
			for (CellInfo cellInfo : allCellList) {
				if (cellInfo instanceof CellInfoGsm) {  // gsm
					CellInfoGsm cellInfoGsm = (CellInfoGsm)cellInfo;
					CellIdentityGsm cellIdentityGsm = cellInfoGsm.getCellIdentity();
					CellSignalStrengthGsm cellSignalStrengthGsm = cellInfoGsm.getCellSignalStrength();
					if (Build.VERSION.SDK_INT >= 24) {
						motionTrace.addRecord(0, cellIdentityGsm.getMnc(), cellIdentityGsm.getLac(), 
								cellIdentityGsm.getCid(), cellIdentityGsm.getArfcn(), 
								cellIdentityGsm.getBsic(), cellSignalStrengthGsm.getDbm());
					}
					else {
						motionTrace.addRecord(0, cellIdentityGsm.getMnc(), cellIdentityGsm.getLac(), 
								cellIdentityGsm.getCid(), 0, 0, cellSignalStrengthGsm.getDbm());
					}
				}
				else if (cellInfo instanceof CellInfoCdma) { // cdma 
					CellInfoCdma cellInfoCdma = (CellInfoCdma)cellInfo;
					CellIdentityCdma cellIdentityCdma = cellInfoCdma.getCellIdentity();
					CellSignalStrengthCdma cellSignalStrengthCdma = cellInfoCdma.getCellSignalStrength();
					motionTrace.addRecord(1, cellIdentityCdma.getNetworkId(), cellIdentityCdma.getSystemId(), 
							cellIdentityCdma.getBasestationId(), cellIdentityCdma.getLatitude(), 
							cellIdentityCdma.getLongitude(), cellSignalStrengthCdma.getCdmaDbm());
				}
				else if (cellInfo instanceof CellInfoLte) {  // lte
					CellInfoLte cellInfoLte = (CellInfoLte)cellInfo;
					if (cellInfoLte.isRegistered()) {
						CellIdentityLte      cellIdentityLte = cellInfoLte.getCellIdentity();
						CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
						if (Build.VERSION.SDK_INT >= 24) {
							motionTrace.addRecord(2, cellIdentityLte.getMnc(), cellIdentityLte.getTac(), 
									cellIdentityLte.getCi(), cellIdentityLte.getEarfcn(), cellIdentityLte.getPci(), 
									cellSignalStrengthLte.getDbm());
						}
						else {
							motionTrace.addRecord(2, cellIdentityLte.getMnc(), cellIdentityLte.getTac(), 
									cellIdentityLte.getCi(), 0, 0, 
									cellSignalStrengthLte.getDbm());
						}
					}
				}
				else if (PermissionUtils.isSdkAtLeast(18) && cellInfo instanceof CellInfoWcdma) { // wcdma
					CellInfoWcdma cellInfoWcdma = (CellInfoWcdma)cellInfo;
					CellIdentityWcdma cellIdentityWcdma = cellInfoWcdma.getCellIdentity();
					CellSignalStrengthWcdma cellSignalStrengthWcdma = cellInfoWcdma.getCellSignalStrength();
					if (Build.VERSION.SDK_INT >= 24) {
						motionTrace.addRecord(3, cellIdentityWcdma.getMnc(), cellIdentityWcdma.getLac(), 
								cellIdentityWcdma.getCid(), cellIdentityWcdma.getUarfcn(), 
								cellIdentityWcdma.getPsc(), cellSignalStrengthWcdma.getDbm());
					}
					else {
						motionTrace.addRecord(3, cellIdentityWcdma.getMnc(), cellIdentityWcdma.getLac(), 
								cellIdentityWcdma.getCid(), 0, 0, 
								cellSignalStrengthWcdma.getDbm());
					}
				}
			}
		}
	}
	
	
	public static Object invokeNoArg(Object obj, Class<?> clazz, String fnName) {
		Object result = null;
		try {
			Method method = clazz.getDeclaredMethod(fnName);
			result = method.invoke(obj);
		} catch (Throwable ignored) {}
		return result;
	}
    
    public static String invokeForString(Object obj, Class<?> clazz, String fnName, Class<?>[] classes, Object... params) {
    	try {
    		Method method = clazz.getDeclaredMethod(fnName, classes);
    		Object result = method.invoke(obj, params);
    		if (result == null) {
    			return decodeString("", 120);
    		}
    		else if (result.toString().isEmpty()) {
    			return "";
    		}
    		return result.toString();
    	} catch (Throwable e) {}
    	return decodeString("", 21);
    }
 
    public static String joinValues(String s1, String s2) {
    	if (s1 == null || s1.equals("")) {
    		s1 = decodeString("", 110);
    	}
    	if (s2 == null || s2.equals("")) {
    		s2 = decodeString("", 31);
    	}
    	return s1 + decodeString("", 38) + s2;
    }
    
    /**
     * Collects the cell locations
     * 
     * @param cellLocation - the cell location
     * @param motionTrace - the collector to fill
     */
    public static void collectCellLocation(CellLocation cellLocation, MotionTrace motionTrace) {
    	if (cellLocation != null) {
    		// gsm
    		if (cellLocation instanceof GsmCellLocation) {
    			GsmCellLocation gsmLocation = (GsmCellLocation)cellLocation;
    			motionTrace.addRecord(0, gsmLocation.getLac(), gsmLocation.getCid());
    		}
    		// cdma
    		else if (cellLocation instanceof CdmaCellLocation) {
    			CdmaCellLocation cdmaLocation = (CdmaCellLocation)cellLocation;
    			motionTrace.addRecord(1, cdmaLocation.getNetworkId(), cdmaLocation.getSystemId(), 
    					cdmaLocation.getBaseStationId(), cdmaLocation.getBaseStationLatitude(),
    					cdmaLocation.getBaseStationLongitude());
    		}
    	}
    }
    
    /**
     * Collects the nearby cell locations
     * 
     * @param neighborCellList - the neighboring cells
     * @param motionTrace - the collector to fill
     */
    public static void collectNeighboringCells(List<NeighboringCellInfo> neighborCellList, MotionTrace motionTrace) {
    	if (neighborCellList != null) {
    		for (NeighboringCellInfo neighboringCellInfo : neighborCellList) {
    			motionTrace.addRecord(0, neighboringCellInfo.getLac(), 
    					neighboringCellInfo.getCid(), neighboringCellInfo.getRssi());
    		}
    	}
    }
    
	/**
	 * 解码一个字符串
	 * @param encoded		编码字符串
	 * @param key			密钥
	 * @return 				对应的值
	 */
	public static String decodeString(String encoded, int key) {
        try {
        	int size = encoded.length() / 2;
            char[] chars = encoded.toCharArray();  
            byte buff[] = new byte[size];
            
            for (int i = 0; i < size; i++) {  
            	int high = "".indexOf(chars[i * 2]) << 4;
            	buff[i] = (byte)("".indexOf(chars[i * 2 + 1]) | high);
            }  
            
    		byte mask = (byte)(key ^ 0x63);
    		int length = buff.length;
    		buff[0] = (byte)(buff[0] ^ 0x75);
    		// 每个字节与前一个原始字节及掩码异或
    		byte previous = buff[0];
    		for (int i = 1; i < length; i++) {
    			byte temp = buff[i];
    			buff[i] = (byte)(previous ^ buff[i] ^ mask);
    			previous = temp;
    		}
    		
            return new String(buff, "");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
