/*
 * Worker thread that downloads one URL to update.apk in a fixed folder on external storage and
 * reports each stage to the given Handler as Message objects. It sends connecting with the URL,
 * then started with the size in KB, one progress message per chunk, and finally complete or an
 * error text. Interrupting the thread stops the copy and deletes the partial file without sending
 * a final message.
 */
package com.jeremyfeinstein.slidingmenu.example;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloaderThreadUpdate extends Thread {
	private String downloadUrl = "";
	private Context parentActivity;
	private Handler mHandler;
	
	private static final int DOWNLOAD_BUFFER_SIZE = 4096;

	// messages ids sent to handler
    public static final int MESSAGE_DOWNLOAD_STARTED = 1000;
    public static final int MESSAGE_DOWNLOAD_COMPLETE = 1001;
    public static final int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
    public static final int MESSAGE_DOWNLOAD_CANCELED = 1003;
    public static final int MESSAGE_CONNECTING_STARTED = 1004;
    public static final int MESSAGE_ENCOUNTERED_ERROR = 1005;
    
    public DownloaderThreadUpdate(Context inParentActivity, 
    		String inUrl, Handler handler) {
        // A null URL keeps the empty default instead of storing null.
        if (inUrl != null) {
        	downloadUrl = inUrl;
        }
        parentActivity = inParentActivity;
        mHandler = handler;
        
    }

    @Override
    public void run() {
    	System.out.println("........................download thread!");

    	//Send 'downloading' notification through message
	    Message msg = Message.obtain(mHandler, MESSAGE_CONNECTING_STARTED, 0, 0, downloadUrl);
		mHandler.sendMessage(msg);

        try {
            URL url = new URL(downloadUrl);
            
            URLConnection conn = url.openConnection();
            conn.setUseCaches(false);
            int fileSize = conn.getContentLength();
            
            String fileName = "update.apk";
            
            //Send 'start downloading' notification through message with file's
            //size as "arg1" data
            int fileSizeInKB = fileSize / 1024;
            msg = Message.obtain(mHandler, MESSAGE_DOWNLOAD_STARTED, fileSizeInKB, 0, fileName);
    		mHandler.sendMessage(msg);

            BufferedInputStream inStream = new BufferedInputStream(conn.getInputStream());
            
            String sdImageMainDirectory = Environment.getExternalStorageDirectory().toString();

      	  File Fmkdir = new File(sdImageMainDirectory+"/MovieTube/");
      	  // mkdirs returns false when the folder already exists, and that result is not checked;
      	  // if the folder is still missing, opening the FileOutputStream throws
      	  // FileNotFoundException, reported as file not found.
      	  Fmkdir.mkdirs();
      	  
            File outFile = new File(sdImageMainDirectory,"/MovieTube/"+fileName);

            FileOutputStream fileStream;
            fileStream = new FileOutputStream(outFile);
            BufferedOutputStream outStream = new BufferedOutputStream(fileStream,DOWNLOAD_BUFFER_SIZE);
            
            byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
            int bytesRead = 0, totalRead = 0;
            
            // The interrupt flag is checked before each read, so cancelling takes effect only
            // between chunks; a read already blocked on the network is not woken by it.
            while (!isInterrupted() 
            		&&  (bytesRead = inStream.read(data, 0, data.length)) >= 0) {
               outStream.write(data, 0, bytesRead);
               
               // update progress bar
               totalRead += bytesRead;
               // Reported in whole KB, so 4095 bytes read still shows 3 KB.
               int totalReadInKB = totalRead / 1024;
               
               msg = Message.obtain(mHandler, MESSAGE_UPDATE_PROGRESS_BAR, totalReadInKB, 0);
       		   mHandler.sendMessage(msg);
            }
            
            outStream.close();
            fileStream.close();
            inStream.close();
            
            // isInterrupted does not clear the flag, so it still reads true here after the loop
            // stopped because of it.
            if (isInterrupted()) {
            	// the download was canceled, so let's delete the partially downloaded file
            	outFile.delete();
            }
            else {
            	msg = Message.obtain(mHandler,  MESSAGE_DOWNLOAD_COMPLETE);
        		mHandler.sendMessage(msg);
            }
            	
        } catch(MalformedURLException e) {
        	String errMsg = "error: wrong url";
     		msg = Message.obtain(mHandler, MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
    		mHandler.sendMessage(msg);
        } catch(FileNotFoundException e) {
        	String errMsg = "error: file not found";
     		msg = Message.obtain(mHandler, MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
    		mHandler.sendMessage(msg);
        }catch(Exception e) {
        	String errMsg = "error";
        	msg = Message.obtain(mHandler, MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
    		mHandler.sendMessage(msg);
        }
    }

}
