/*
 * Keeps at most one open SerialPort: getSerialPort builds it from a path and baud rate on the
 * first call and returns that same instance on later calls, whatever arguments they pass, and
 * closeSerialPort closes and clears it so the next request opens a new one.
 */
package com.alrito.namamobile;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;

public class SerialPortTool {
    public SerialPortFinder mSerialPortFinder = new SerialPortFinder();//串口搜索
    private SerialPort mSerialPort = null;//java封装串口对象
    //获取串口对象

    /**
     * @Title:       getSerialPort
     * @Description: 需要传递需要与之通信的串口路径和波特率
     * @throws       SecurityException, IOException, InvalidParameterException, Exception
     * @return       SerialPort
     */
    public SerialPort getSerialPort(String path, int baudrate) throws SecurityException, IOException, InvalidParameterException, Exception {
        //如果还没有打开串口
        if (mSerialPort == null) {
            //判断串口路径和波特率信息
            if (path.length() == 0 || baudrate == -1) {
                // Checked only while no port is cached; an empty path or a baud rate of -1 is
                // refused before any file is opened.
                throw new InvalidParameterException();
            }
            //开启串口连接
            mSerialPort = new SerialPort(new File(path), baudrate, 0);
        }
        //得到串口文件后将其返回
        return mSerialPort;
    }

    //关闭串口连接
    public void closeSerialPort() {
        if (mSerialPort != null) {
            //关闭当前连接
            mSerialPort.close();
            //将单列对象置空
            mSerialPort = null;
        }
    }
}
