/*
 * Bound service that answers every bind with the Binder of a Messenger backed by MyHandler, so
 * clients talk to it only by sending Message objects. A MESSAGE_TEST message shows a toast and
 * stores the sender's replyTo Messenger in mMessenger.
 */
package com.jeremyfeinstein.slidingmenu.example;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.widget.Toast;

public class AndroidDownladActivity2 extends Service {
	 /*
	  * Message id for testing
	  */
	 public static final int MESSAGE_TEST =1;
	 
	 /* Message id for reply */
	 public static final int MESSAGE_TEST_REPLY =2;
	 /**
	  * Null until a MESSAGE_TEST arrives; it then holds the client's replyTo, which is itself null
	  * if the sender set none.
	  */
	 private Messenger mMessenger=null;
	 private String mesg ="";


	public void testMethod(){
	 
         Toast.makeText(this, "Test method", Toast.LENGTH_SHORT).show();
	}
	 
	 
	 class MyHandler extends Handler {
	  @Override
	  public void handleMessage(Message msg) {
		  super.handleMessage(msg);
		 switch (msg.what) {
		 case MESSAGE_TEST:
		 
		 mesg ="Hi ";
		 Toast.makeText(AndroidDownladActivity2.this, "received in service", Toast.LENGTH_SHORT).show();
		   //get reply mMessenger
		         mMessenger = msg.replyTo;
		         try{
		        	 System.out.println("................................Service Running. Receivde message");
		         }
		         catch(Exception e){
		          e.printStackTrace();
		         }
		 
		   break;
		 default:
		   break;
		 }
		 
	  }
	 }

	 /**
	  * Built when the service object is constructed, so the no-argument Handler is tied to the
	  * Looper of the thread that creates the service.
	  */
	 private Messenger messenger=new Messenger(new MyHandler());




	 @Override
	 public IBinder onBind(Intent intent) {


	  return messenger.getBinder();
	 }


}
