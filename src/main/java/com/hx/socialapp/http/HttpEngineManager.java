/*
 * Creates HttpEngine requests, records each one by id in a static map, and then starts it.
 * removerWhenEnd drops an id from that map again. Both methods lock the map, so they can be called
 * from different threads.
 */
package com.hx.socialapp.http;

import android.content.Context;
import android.util.Log;

import com.hx.socialapp.datapacket.ElementListData;
import com.hx.socialapp.inpacket.InPacket;
import com.hx.socialapp.outpacket.OutPacket;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络引擎管理: 创建并执行HttpEngine, 按id保存, 结束后移除
 */
public class HttpEngineManager
{
	private static final String TAG = "HttpEngineManager";

	// 正在执行的请求
	private static final Map<Integer, HttpEngine> mEngineMap = new HashMap<Integer, HttpEngine>();

	/**
	 * 创建一个请求并开始执行
	 */
	public static HttpEngine createHttpEngine(OutPacket outPacket, InPacket inPacket,
			ElementListData elementListData, Context context)
	{
		HttpEngine engine = new HttpEngine(outPacket, inPacket, elementListData, context);
		synchronized (mEngineMap)
		{
			// The engine is stored before execute() runs, so its entry already exists by the time
			// the request can end and ask for removal.
			mEngineMap.put(engine.getId(), engine);
		}
		Log.i(TAG, "createHttpEngine id " + engine.getId());
		engine.execute();
		return engine;
	}

	/**
	 * 请求结束(完成或取消)后移除
	 */
	public static void removerWhenEnd(int id)
	{
		synchronized (mEngineMap)
		{
			// Removing an id that is not in the map does nothing.
			mEngineMap.remove(id);
		}
		Log.i(TAG, "removerWhenEnd id " + id);
	}
}
