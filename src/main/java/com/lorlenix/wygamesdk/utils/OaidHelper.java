/*
 * Starts the identifier SDK and passes the OAID it reports to a callback given at construction.
 * startOaidQuery initialises the SDK with this object as its listener, so the ID may arrive later
 * through OnSupport. OnSupport records OAID support in WyApplication before forwarding the ID. If
 * init returns one of the listed failure codes, support is marked false together with that code.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.lorlenix.wygamesdk.app.WyApplication;

/**
 * OAID获取
 */
public class OaidHelper implements IIdentifierListener {
	public interface OaidCallback {
		void OnIdsAvalid(String oaid);
	}

	private OaidCallback listener;
	public OaidHelper(OaidCallback cb){
		listener = cb;
	}

	//初始化
	private int initSdk(Context cxt) {
		return MdidSdkHelper.InitSdk(cxt, true, this);
	}

	//获取到的OAID合法数据可以在此获取
	@Override
	public void OnSupport(boolean isOaidSupport, IdSupplier _supplier) {
		// A null supplier returns before the support flag is set, so the callback is not called
		// for that report.
		if (_supplier == null) {
			return;
		}
		WyApplication.setIsSupportOaid(isOaidSupport);
		final String oaid = _supplier.getOAID();
		if (listener != null) {
			listener.OnIdsAvalid(oaid);
		}
	}

	public void startOaidQuery(Context cxt) {
		long start = System.currentTimeMillis();
		// InitSdk receives this object as its listener, so the OAID arrives through OnSupport
		// rather than through this return value.
		int code = initSdk(cxt);
		long end = System.currentTimeMillis();
		// 初始化失败的返回码
		if (code == 1008612
				|| code == 1008613
				|| code == 1008611
				|| code == 1008614
				|| code == 1008615) {
			WyApplication.setIsSupportOaid(false, code);
		}
		Log.d(this.getClass().getSimpleName(), "return value: " + String.valueOf(code));
	}
}
