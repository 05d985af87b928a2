/*
 * A singleton helper that reads Android system properties by reflection and runs a command through
 * an sh process, returning the command's standard output. execShell writes the command and a
 * newline to the shell's stdin and closes it. It then reads stdout to the end of the stream before
 * waiting for the process to exit. Only stdout is read. Any exception makes execShell return null.
 */
package com.lorlenix.wygamesdk.utils.shell;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * <p>描述：执行shell命令</p>
 */
public class ShellExecutor {
    // 单例持有者
    private static class SingletonHolder {
        /**
         * The holder class is initialised on the first getInstance call, and class initialisation
         * makes that creation thread-safe.
         */
        private static final ShellExecutor INSTANCE = new ShellExecutor();
    }

    // 获取单例
    public static final ShellExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ShellExecutor() {

    }

    /**
     * 读取流中的数据
     */
    private static String readStream(BufferedInputStream in) {
        String temp;
        if (in == null) {
            return "";
        }
        // Reads in 512-byte chunks until read returns -1, and decodes each chunk with the platform
        // default charset.
        int len = 512;
        byte[] buf = new byte[len];
        StringBuilder sb = new StringBuilder();
        try {
            do {
                len = in.read(buf);
                if (len > 0) {
                    //有数据
                    temp = new String(buf, 0, len);
                    sb.append(temp);
                }
            } while (len > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    public String getSystemProperty(String propName){
        String lineStr = null;
        try{
            Class<?> spClz =
                    Class.forName("android.os.SystemProperties");
            // SystemProperties.get(String) is reached by reflection; any Throwable is swallowed
            // and null is returned.
            Method method = spClz.getMethod("get",new Class[]{String.class});
            Object obj =
                    method.invoke(null,new Object[]{propName});
            if(obj != null){
                lineStr = (String)obj;
            }
        }catch (Throwable t){}
        return lineStr;
    }

    /**
     * 执行一条cmd命令
     *
     * @param command
     *            执行的命令
     * @return 命令输出，失败时为 null
     */
    public String execShell(String command) {
        BufferedOutputStream bos = null;

        BufferedInputStream bis = null;
        Process p = null;

        try {
            p = Runtime.getRuntime().exec("sh");
            bos = new BufferedOutputStream(p.getOutputStream());
            bis = new BufferedInputStream(p.getInputStream());
            bos.write(command.getBytes());
            bos.write('\n');
            bos.flush();
            // Closing stdin ends sh's input, so sh exits after the command and stdout reaches end
            // of stream; without it, readStream would block waiting for more input.
            bos.close();
            String output = readStream(bis);
            // Stdout is drained before waitFor, so a command with large output cannot stall on a
            // full pipe.
            p.waitFor();
            return output;
        } catch (Exception e) {

        } finally {
            // Runs on both paths; a second close of bos may throw IOException, which is only
            // printed, and destroy releases the process even after a failure.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return null;
    }
}
