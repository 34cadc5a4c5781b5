/*
 * Receives Xiaomi push callbacks and forwards them to Unity as JSON strings sent to
 * GameApp.OnExternCall, each with a funName field naming the event. Every handler logs the raw
 * message first and then builds its JSON; if a JSONException occurs, it is printed and that
 * message is dropped. Registration results are only logged. Permission requests from the push SDK
 * launch the CmgePlug activity with the requested permission names on Android 6.0 and later.
 */
package com.fendatro.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagePushReceiver extends PushMessageReceiver {
   
	/**
	 * Uses the same GameApp/OnExternCall channel as MainActivity, but exceptions from the send are
	 * not caught here.
	 */
	private void SendPushMsgToUnity(String  message)
	{
		UnityPlayer.UnitySendMessage("GameApp", "OnExternCall", message);
	}
    
   /**
    * Joins the names with single spaces inside a leading and trailing space, e.g. {"A","B"} gives
    * " A B " and an empty array gives " ". It is used only to build the log line in
    * onRequirePermissions.
    */
   public String arrayToString(String[] permissions) {
       	String str = " ";
       	int len = permissions.length;
       	for(int i = 0; i < len; ++i) {
           	str = str + permissions[i] + " ";
       	}
       	return str;
   	}
   
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		Log.w("Android", "onCommandResult is called. " + message.toString());

		 try { 
			 		JSONObject pushData = new JSONObject();
				 	pushData.put("command", message.getCommand());
				 	pushData.put("resultCode",  message.getResultCode());
				    pushData.put("reason",  message.getReason());
					JSONArray jsArray = new JSONArray();
					for(String arg: message.getCommandArguments())
					{
						jsArray.put(arg);
					}
			   	
				   pushData.put("funName", "OnCommandResult");
				   pushData.put("arguments", jsArray);
				   SendPushMsgToUnity(pushData.toString());
				 
		           
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
		
		
	}

    
	@Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		
        Log.w("Android", "onNotificationMessageArrived is called. " + message.toString());
        
        try { 
        		JSONObject pushData = new JSONObject();
        		pushData.put("getAlias", message.getAlias());
        		pushData.put("getTopic", message.getTopic());
        		
        		pushData.put("funName", "OnCommandResult");
        		SendPushMsgToUnity(pushData.toString());
        		
	          
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

    }

	@Override
	public void onNotificationMessageClicked(Context context,
			MiPushMessage message) {
		 Log.w("Android", "onNotificationMessageClicked is called. " + message.toString());

			try { 
					JSONObject pushData = new JSONObject();
					pushData.put("getAlias", message.getAlias());
					pushData.put("getTopic", message.getTopic());
					
					
					pushData.put("funName", "OnNotificationMessageClickedResult");
					SendPushMsgToUnity(pushData.toString());
		       
		       } catch (JSONException e) {
		           e.printStackTrace();
		       }
		                		
	}

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		
       Log.w("Android", "onReceiveMessage is called. " + message.toString());
       
       try { 
    	   		JSONObject pushData = new JSONObject();
    	   		pushData.put("alias", message.getAlias());
    	   		pushData.put("category", message.getCategory());
    	   		pushData.put("content", message.getContent());
    	   		pushData.put("description", message.getDescription());
    	   		pushData.put("messageId", message.getMessageId());
    	   		pushData.put("title", message.getTitle());
    	   		pushData.put("topic", message.getTopic());
    	   		pushData.put("messageType", message.getMessageType());
    	   		pushData.put("notifyId", message.getNotifyId());
    	   		pushData.put("notifyType", message.getNotifyType());
    	   		pushData.put("passThrough", message.getPassThrough());
    	   		pushData.put("funName", "ReceivePushMsgResult");
    	        SendPushMsgToUnity(pushData.toString());
    	            		
       } catch (JSONException e) {
           e.printStackTrace();
       }
                		
	}

   
    

   
	@Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		Log.w("Android", "onReceivePassThroughMessage is called. " + message.toString());
       
       try { 
    	   		JSONObject pushData = new JSONObject();
    	   		pushData.put("alias", message.getAlias());
    	   		pushData.put("content", message.getContent());
    	   		pushData.put("description", message.getDescription());
    	   		pushData.put("messageId", message.getMessageId());
    	   		pushData.put("title", message.getTitle());
    	   		pushData.put("topic", message.getTopic());
    	   		pushData.put("messageType", message.getMessageType());
    	   		pushData.put("notifyId", message.getNotifyId());
    	   		pushData.put("notifyType", message.getNotifyType());
    	   		pushData.put("passThrough", message.getPassThrough());
    	   		pushData.put("funName", "ReceivePushThroughMsgResult");
    	   		SendPushMsgToUnity(pushData.toString());
    	            		
       } catch (JSONException e) {
           e.printStackTrace();
       }
                		
    }
 
	 
	@Override
	public void onReceiveRegisterResult(Context context,
			MiPushCommandMessage message) {
		Log.w("Android", "onReceiveRegisterResult is called. " + message.toString());
	}

	 

	@Override
	public void onRequirePermissions(Context context, String[] permissions) {
	    super.onRequirePermissions(context, permissions);
	    Log.e("Android",  "onRequirePermissions is called. " + "need permission" + arrayToString(permissions));
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
	            context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
	        Intent intent = new Intent();
	        intent.putExtra("permissions", permissions);
	        // The target is CmgePlug, and the permission names travel to it in the permissions
	        // extra.
	        intent.setComponent(new ComponentName(context.getPackageName(),  CmgePlug.class.getCanonicalName()));
	        // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's Context is not an Activity;
	        // EXCLUDE_FROM_RECENTS keeps the launched screen out of the recents list.
	        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(intent);
	    }
	    
	    
	    
	}
}
