/*
 * Wraps android.util.Log at four levels and, through point, appends timestamped lines to a per-day
 * file under PATH_ROOT. When that file is missing, point calls createDipPath, which first has
 * delFile remove the file dated LOG_FILE_SAVE_DAYS back and then makes the folder and the file.
 * getDateBefore supplies that date.
 */
package tv.huan.fitness.utils;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Logger {
	protected static final boolean LOG_OPEN_DEBUG  = false;
	protected static final boolean LOG_OPEN_POINT  = false;
	protected static final boolean LOG_OPEN_POINT_ISCLASSIFY  = false;
	/**
	 * All four flags come out false. Even if one is set true at runtime, d, i, w and e still
	 * return early while LOG_OPEN_DEBUG is false.
	 */
	protected static boolean logOpeni  = LOG_OPEN_DEBUG?LOG_OPEN_DEBUG : false;
	protected static boolean logOpend  = LOG_OPEN_DEBUG?LOG_OPEN_DEBUG : false;
	protected static boolean logOpenw  = LOG_OPEN_DEBUG?LOG_OPEN_DEBUG : false;
	protected static boolean logOpene  = LOG_OPEN_DEBUG?LOG_OPEN_DEBUG : false;
	protected static final String PATH_ROOT  = "/data/data/tv.huan.fitness/cache/logs/";
	protected static final String PATH_LOG_INFO  = PATH_ROOT + "info/";
	protected static final String PATH_LOG_DEBUG  = PATH_ROOT + "debug/";
	protected static final String PATH_LOG_WARNING  = PATH_ROOT + "warning/";
	protected static final String PATH_LOG_ERROR  = PATH_ROOT + "error/";
	private static SimpleDateFormat logfile=new SimpleDateFormat("yyyyMMdd");//日志文件格式
	/**
	 * 日志保留天数
	 */
	private static int LOG_FILE_SAVE_DAYS  = 0;
	
	public static void d(String TAG,String msg){
		if(!LOG_OPEN_DEBUG){
			return;
		}
		if(logOpend){
			Log.d(TAG,msg);
		}
	}
	public static void i(String TAG,String msg){
		if(!LOG_OPEN_DEBUG){
			return;
		}
		if(logOpeni){
			Log.i(TAG, msg);
		}
	}
	public static void w(String TAG,String msg){
		if(!LOG_OPEN_DEBUG){
			return;
		}
		if(logOpenw){
			Log.w(TAG,msg);
		}
	}
	public static void e(String TAG,String msg){
		if(!LOG_OPEN_DEBUG){
			return;
		}
		if(logOpene){
			Log.e(TAG,msg);
		}
	}
	
	public static void point(String path,String className,String msg){
		// the last path segment names the level written in each line
		String level= path.split("/")[path.split("/").length-1];
		// split drops trailing empty strings, so for PATH_LOG_ERROR the last element is already
		// error and this fallback is not taken.
		if(level==null || "".equals(level)){
			level= path.split("/")[path.split("/").length-2];
		}
		Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("",Locale.SIMPLIFIED_CHINESE);

        sdf.applyPattern("yyyy");
        //year
        String yearPath=PATH_ROOT + sdf.format(date);

        //month
        sdf.applyPattern("MM");
        String monthPath=yearPath + sdf.format(date);

        //day
        sdf.applyPattern("dd");
        // Year, month and day join with no separator straight after PATH_ROOT, giving
        // logs/yyyyMMdd.log; the path argument picks only the level label, not the folder.
        String filePath=monthPath + sdf.format(date)+".log";
        sdf.applyPattern("[yyyy-MM-dd HH:mm:ss]");
        String timeContent=sdf.format(date);
        File file = new File(filePath);
    	if(!file.exists()){
    		createDipPath(filePath);
    	}
        BufferedWriter bw = null;  
    	try { 
    		// Opening with append set to true adds to the day's file instead of truncating it.
    		bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file,true)));
    		bw.write(level+": "+timeContent + " " +className+ " "+msg+ "\r\n");
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (bw != null){
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 创建目录并删除无效的日志文件
	 * @param dipPath
	 */
	public static void createDipPath(String dipPath){
		// Cuts at the last slash to get the folder; for PATH_ROOT plus a dated name, that is the
		// logs folder without its trailing slash.
		String fileDipPath = dipPath.substring(0, dipPath.lastIndexOf("/"));
		delFile(fileDipPath);
		File file = new File(dipPath);
		File fileDip = new File(fileDipPath);
		if (file.exists()) {
		} else {
			fileDip.mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}  
		}
	}
	/**
	 * 根据日志文件保留事件删除多余日志文件
	 * @param filePath 目录地址
	 */
	public static void delFile(String filePath){
		// Uses the yyyyMMdd pattern, matching the name point builds, so only the single file dated
		// exactly LOG_FILE_SAVE_DAYS back is removed, and older ones are left.
		String needDelFiel = logfile.format(getDateBefore());
		File file = new File(filePath,needDelFiel+".log");
		System.out.print(file.getPath()+"=="+file.getName()+"=="+file.exists());
		if (file.exists()) {
			file.delete();
			System.out.print(file.getPath()+"=="+file.getName()+"=="+file.exists());
		}
	}
	/**
	 * 得到保留时间
	 * @return Date
	 */
	private static Date getDateBefore(){
		Date nowtime = new Date();
        Calendar now =Calendar.getInstance(); 
        now.setTime(nowtime); 
        // Calendar is lenient by default, so a negative day rolls back into the previous month;
        // for example, day 3 minus 5 gives -2.
        now.set(Calendar.DATE,now.get(Calendar.DATE)-LOG_FILE_SAVE_DAYS);
        return now.getTime(); 
	}
}
