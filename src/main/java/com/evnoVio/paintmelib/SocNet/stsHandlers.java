/*
 * Keeps one static Handler, null until SetInstanceHndLogin stores one; GetInstanceHndLogin returns
 * it.
 */
package com.evnoVio.paintmelib.SocNet;

import android.os.Handler;

public class stsHandlers 
{

	private static Handler hndFinishLogin;

	public static Handler GetInstanceHndLogin() {
		return hndFinishLogin;
	}

	
	public static void SetInstanceHndLogin(Handler inHandler) 
	{
		hndFinishLogin = inHandler;
	}

}
