/*
 * Runs a floating overlay window that shows this app's CPU, memory and network figures once a
 * second, and offers CSV recording and a monkey run. onCreate builds the overlay layout and a
 * daemon Timer and adds the view; onStartCommand then creates MHandler and schedules MyTimerTask,
 * so ticks start only after a start command. Each tick samples the QACpuUtil, QAMemoryUtil and
 * QAFlowUtil singletons on the timer thread, appends a row through QAFileManager while isSaveDate
 * is set, and posts message 1. MHandler turns messages 1, 2 and 3 into view updates, a background
 * upload of the CSV and a monkey run, and onDestroy tears these down.
 */
package com.wellara.qa_test.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.wellara.qa_test.QAManager;
import com.wellara.qa_test.R;
import com.wellara.qa_test.manager.QAFileManager;
import com.wellara.qa_test.utils.QAAppUtil;
import com.wellara.qa_test.utils.QACpuUtil;
import com.wellara.qa_test.utils.QAFlowUtil;
import com.wellara.qa_test.utils.QAMemoryUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

public class QAFloatViewService extends Service {
    /**
     * Set by the switch listener once the CSV file is created and cleared when recording stops;
     * the timer task checks it on every tick to decide whether to write a row.
     */
    public boolean isSaveDate = false;
    /**
     * Name of the current CSV, built when recording starts; message 2 uploads and reports this
     * same name.
     */
    public String fileName;
    public String tag = "qa_tool__";

    public TextView speedTextView;
    public TextView flowTextView;
    public TextView cpuTextView;
    public TextView memTextView;
    public TextView fpsTextView;
    public Switch mSwitch;
    public Button mButton;
    public String packageName;
    public String monkeyLog;
    /**
     * Static so other code can tell whether an instance is alive; true from onCreate until
     * onDestroy.
     */
    public static boolean isStarted;
    public WindowManager windowManager;
    /**
     * Shared by onCreate, which sets the first size and place, and the drag listener, which moves
     * x and y.
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * Created in StartPerformanceThread, so it is null until the first onStartCommand; the timer
     * task, switch and button all post to it.
     */
    public Handler mHandler;
    public View floatingView;
    public QAFileManager qaFileManager;
    /**
     * Daemon timer created in onCreate; once cancelled in onDestroy it cannot schedule again.
     */
    public Timer timer;
    public MyTimerTask mTimerTask;
    /**
     * Runs on the Timer's background thread. The one mBundle is reused and refilled on every tick,
     * then a copy of it is handed to mHandler as message 1, so the text views are changed only on
     * the handler's thread.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            /**************** cpu **************/
            String cpu = QACpuUtil.getInstance().getCPU(String.valueOf(android.os.Process.myPid()));

            /*************** memory *************/
            double[] memory = QAMemoryUtil.getInstance().getMemory(android.os.Process.myPid());


            /**************** flow ***************/
            double[] flow = QAFlowUtil.getInstance().getFlow(android.os.Process.myUid());

            mBundle.putString("cpu", cpu);
            // memory[0] is total PSS in MB from QAMemoryUtil, formatted to one decimal, e.g. 52.34
            // becomes "52.3".
            mBundle.putString("memory", String.format("%.1f", memory[0]));
            // flow[0] and flow[1] are KB sent and received since QAFlowUtil's first sample;
            // flow[2] and flow[3] are KB/s over the last interval.
            mBundle.putString("flowUp", String.format("%.1f", flow[0]));
            mBundle.putString("flowDown", String.format("%.1f", flow[1]));
            mBundle.putString("speedUp", String.format("%.1f", flow[2]));
            mBundle.putString("speedDown", String.format("%.1f", flow[3]));
            // The two PSS parts are stored only while recording, and because mBundle is reused
            // they stay in it, and in later copies, after recording stops.
            if (isSaveDate) {
                mBundle.putString("nativePss", String.format("%.1f", memory[1]));
                mBundle.putString("dalvikPss", String.format("%.1f", memory[2]));
                // Runs on the timer thread, so the row is written before the UI message is posted.
                qaFileManager.writeToFile(fileName, mBundle);
            }
            Message message = Message.obtain();
            message.what = 1;
            message.setData(new Bundle(mBundle));
            mHandler.sendMessage(message);


        }
    }

    public Bundle mBundle = new Bundle();

    /**
     * Called from every onStartCommand; it replaces mHandler and swaps in a fresh task, because a
     * cancelled TimerTask cannot be scheduled again, and cancels the old one first so only one
     * task samples.
     */
    private void StartPerformanceThread() {
        // 每秒采集一次性能数据
        mHandler = new MHandler();
        if (timer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new MyTimerTask();
            // First sample after 1000 ms, then every 1000 ms with fixed delay; timer is null only
            // if onCreate has not run.
            timer.schedule(mTimerTask, 1000, 1000);
        }


    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isStarted = true;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // 设置type
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // 设置效果为背景透明
        layoutParams.format = PixelFormat.RGBA_8888;
        // 设置flags
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 设置gravity
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = 400;
        layoutParams.height = 300;
        layoutParams.x = 300;
        layoutParams.y = 300;
        layoutParams.alpha = 1f;
        layoutParams.dimAmount = 1f;

        // Daemon thread, so the timer does not keep the process alive; tasks are scheduled later
        // in onStartCommand.
        timer = new Timer(true);
        showFloatingWindow();
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so no new tick posts a message, then queued messages are
        // dropped, then the view is removed, so no pending update reaches a detached view.
        if (timer != null) {
            timer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (floatingView != null) {
            windowManager.removeView(floatingView);
        }
        isStarted = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command restarts sampling; the result of super is returned unchanged.
        StartPerformanceThread();
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Starts recording when checked, and stops it when unchecked only if recording had really
     * begun.
     */
    public class mOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        private mOnCheckedChangeListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // A fresh QAFileManager is made for each recording, writing to a file named from
                // the app name and phone time.
                fileName = QAAppUtil.getAppName(QAManager.getInstance().getContext()) + "_" + QAFileManager.getPhoneTime() + ".csv";
                qaFileManager = new QAFileManager();
                boolean result = qaFileManager.CreateFile(fileName);
                if (result) {
                    isSaveDate = true;
                } else {
                    // Unchecking here calls this listener again with false; isSaveDate is still
                    // false, so no save message is sent.
                    mSwitch.setChecked(false);
                    Toast.makeText(QAManager.getInstance().getContext(), "无读写文件权限", Toast.LENGTH_SHORT).show();
                }
            } else if (isSaveDate) {
                // Cleared before message 2 is sent, so the timer stops writing rows before the
                // handler starts the upload.
                isSaveDate = false;
                Message message = Message.obtain();
                message.what = 2;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Created on the main thread, so all three cases run there: 1 refreshes the text views, 2
     * uploads the CSV and shows its path, 3 starts monkey.
     */
    public class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updatePerformanceValue(msg.getData());
                    break;
                case 2:
                    UploadFile();
                    String notifi = "数据已经保存至：/sdcard/QATools/" + fileName;
                    Toast.makeText(QAManager.getInstance().getContext(), notifi, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    monkey();
                    break;
                default:
            }
        }
    }

    /**
     * 更新参数
     */
    public void updatePerformanceValue(Bundle data) {
        // Looks the views up again on each call and adds units to the copied strings, e.g. cpu
        // "7.50" is shown as "7.50%".
        cpuTextView = floatingView.findViewById(R.id.qa_cpu_value);
        cpuTextView.setText(data.getString("cpu") + "%");
        memTextView = floatingView.findViewById(R.id.qa_mem_value);
        memTextView.setText(data.getString("memory") + "M");
        flowTextView = floatingView.findViewById(R.id.qa_net_value);
        // e.g. flowUp "1.5" and flowDown "20.0" show as "↑1.5↓20.0KB".
        flowTextView.setText("↑" + data.getString("flowUp") + "↓" + data.getString("flowDown") + "KB");
        speedTextView = floatingView.findViewById(R.id.qa_speed_value);
        speedTextView.setText("↑" + data.getString("speedUp") + "↓" + data.getString("speedDown") + "KB/s");
    }

    /**
     * 私有函数区
     */

    private void UploadFile() {
        // The upload runs on a new thread to keep it off the main thread; an IOException is only
        // printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    qaFileManager.upload(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void monkey() {
        // Log name is built from the app name and phone time, like the CSV name.
        monkeyLog = QAAppUtil.getAppName(QAManager.getInstance().getContext()) + "_monkey_log_" + QAFileManager.getPhoneTime() + ".txt";

        packageName = QAAppUtil.getPackageName(QAManager.getInstance().getContext());
        // Runs monkey with verbose output against this app's package for 1000 events.
        final String command = "monkey -v  -p " + packageName + " 1000 ";

        new Thread(new Runnable() {
            @Override
            public void run() {
                Process process = null;
                BufferedReader bufferedReader = null;
                String line;
                try {
                    process = Runtime.getRuntime().exec(command);
                    bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    // Reads stdout to the end so the child is not blocked on a full pipe, then
                    // waits for it to exit.
                    while ((line = bufferedReader.readLine()) != null) {
                        if (!TextUtils.isEmpty(line.trim())) {
                            // 读取 monkey 输出，非空行暂不处理
                        }
                    }
                    process.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (process != null) {
                        process.destroy();
                    }
                }
                // The end toast is posted through mHandler so it shows on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(QAManager.getInstance().getContext(), "monkey 结束", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    private void showFloatingWindow() {
        // Inflated with no parent; the window manager gives it layoutParams when it is added.
        floatingView = LayoutInflater.from(this).inflate(R.layout.activity_qa_float_view, null);
        windowManager.addView(floatingView, layoutParams);

        // Dragging anywhere on the root view moves the overlay.
        floatingView.setOnTouchListener(new FloatingOnTouchListener());

        mSwitch = (Switch) floatingView.findViewById(R.id.record_switch);
        mSwitch.setOnCheckedChangeListener(new mOnCheckedChangeListener());

        mButton = floatingView.findViewById(R.id.monkey);
        // A click shows a toast and queues message 3; MHandler then calls monkey, which does the
        // work on its own thread.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(QAManager.getInstance().getContext(), "开始monkey", Toast.LENGTH_SHORT).show();
                Message message = Message.obtain();
                message.what = 3;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * x and y hold the last raw screen position, so each move adds only the change since the
     * previous event.
     */
    public class FloatingOnTouchListener implements View.OnTouchListener {
        public int x;
        public int y;

        private FloatingOnTouchListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // e.g. a press at (500, 600) then a move to (520, 590) shifts the window by
                    // +20 and -10.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;
                    windowManager.updateViewLayout(view, layoutParams);
                    break;
                default:
                    break;

            }

            // Reports the event as not consumed.
            return false;
        }
    }
}
