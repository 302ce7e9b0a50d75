/*
 * Runs one HTTP request per instance as an AsyncTask: the constructor takes the outgoing packet,
 * which gives the URL and request type, the incoming packet that receives results, and the
 * argument list, then numbers the engine. doInBackground chooses a form POST, a multipart upload
 * or a signed form POST from OutPacket.requestType(). Each path records responseCode, errorMsg and
 * mBuffer, and on HTTP 200 passes the body to InPacket.httpResponse on the worker thread.
 * onPostExecute then reads those fields on the UI thread and calls onSuccessful or onNetError.
 * Either it or onCancelled passes mId to HttpEngineManager.removerWhenEnd.
 */
package com.hx.socialapp.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.datapacket.ElementListData;
import com.hx.socialapp.inpacket.InPacket;
import com.hx.socialapp.outpacket.OutPacket;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 网络引擎
 *
 */
@SuppressWarnings("deprecation")
public class HttpEngine extends
		AsyncTask<Void, Void, Void>
{

	private static final String TAG = "HttpEngine";

	// 服务地址
	private final OutPacket mOutPacket;
	// 执行完毕之后的对象
	private final InPacket mInpacket;
	// 请求参数
	private final ElementListData mElementLitData;

	// 相应码
	private int responseCode = 0;
	// 用来标记当前请求的ID
	protected int mId;

	// 请求失败之后返回的错误信息
	private String errorMsg = null;
	// 用来存放服务器返回的数据
	private String mBuffer = "";

	private int mReadBufferTotalLen;

	SSLContext sslContext = null;

	/**
	 * Charset for the multipart string parts; doUploadFile's file parts use ENCODING_UTF8, which
	 * has the same value.
	 */
	private static final String CHARSET = "utf-8";
	// 请求超时设置
	private static final int TIME_OUT = 30000;

	// 服务器纯文本请求编码
	public static final String ENCODING_UTF8 = "utf-8";

	// 网络出错请求错误
	public static final int NET_ERROR = -999;
	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";

	// 标记HTTP请求引擎创建个数
	private static int mInstanceCount = 0;

	/**
	 * Passed to OutPacket.serviceURL and used to load the server_error text on failure paths, so
	 * it must be non-null once a request runs.
	 */
	private final Context mContext;


	/**
	 * Only the two packets are checked; mElementLitData is read by each of the three request
	 * types, so a null one fails later on the worker thread.
	 */
	protected HttpEngine(OutPacket outPacket, InPacket inpacket,
                         ElementListData mElementLitData, Context mContext)
	{
		// 参数非空判断
		if (outPacket == null || inpacket == null)
		{
			throw new RuntimeException("OutPacket and Inpacke must not null");
		}
		this.mOutPacket = outPacket;
		this.mInpacket = inpacket;
		this.mElementLitData = mElementLitData;
		this.mContext = mContext;
		// The static counter only grows, so the first engine gets id 1, the second id 2, and so
		// on.
		mInstanceCount++;
		mId = mInstanceCount;
	}

	/**
	 * Counts every engine created so far, not the ones still running, because nothing here
	 * decrements it.
	 */
	public static int getmInstanceCount()
	{
		return mInstanceCount;
	}

	/**
	 * 获取当前上下文对象
	 *
	 */
	public Context getmContext()
	{
		return mContext;
	}

	/**
	 * 用来获取属于当前任务的唯一ID
	 *
	 * @return
	 */
	public int getId()
	{
		return mId;
	}

	/**
	 * AsyncTask calls this instead of onPostExecute after a cancel, so InPacket gets onCancel and
	 * no result or error for this request.
	 */
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		mInpacket.onCancel(mOutPacket);
		HttpEngineManager.removerWhenEnd(mId);
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		// Only 200 counts as success. Any other value goes to onNetError: 0 when no request ran,
		// 404 after an exception, or a server status. errorMsg stays null unless an exception path
		// set it.
		if (responseCode == 200)
		{
			Log.i(TAG, "onPostExecute() ok");
			// 得到数据
			mInpacket.onSuccessful(mBuffer, mReadBufferTotalLen);
		}
		else
		{
			Log.i(TAG, "onPostExecute() error");
			mInpacket.onNetError(responseCode, errorMsg, mId, mOutPacket);
		}
		Log.i(TAG, "onPostExecute mId" + mId);
		HttpEngineManager.removerWhenEnd(mId);
	}

	// 执行在一个子线程中
	@Override
	protected Void doInBackground(Void... params)
	{
		// 进行网络连接，获取数据

		Log.i("doInBackground", "doInBackground" + mOutPacket.requestType());
		// Types 0, 1 and 2 are handled; any other value sends nothing, leaving responseCode at 0,
		// so onPostExecute reports an error with code 0.
		if (mOutPacket.requestType() == 0)
		{
			doPost(false);
		}
		else if (mOutPacket.requestType() == 1)
		{
			doUploadFile();
		}
		else if (mOutPacket.requestType() == 2)
		{
			GetRongCloudToken();
		}
		return null;
	}

	/**
	 * 发送普通post请求
	 *
	 */
	public void doPost(boolean pretty)
	{
		String path = mOutPacket.serviceURL(mContext);
		StringBuffer response = new StringBuffer();
		HttpClient client = new HttpClient();
		HttpMethod method = new PostMethod(path);

		String url = path + "?";

		for (String post : mElementLitData.getArgument())
		{
			url = url + post + "&";
		}
		url = url + "version=1.01";
		Log.i("http", "download url = " + url);
		// The arguments are sent as the POST's query string, built by Constant.getPostParam from
		// the same list that is logged above.
		method.setQueryString(Constant.getPostParam(mElementLitData.getArgument()));
		try
		{
			// 设置连接超时
			client.getParams().setParameter("http.connection.timeout", TIME_OUT);
			// 设置 读数据超时
			client.getParams().setParameter("http.socket.timeout", TIME_OUT);

			client.executeMethod(method);
			// A non-200 status is stored as it is and the body is not read, so the caller later
			// sees that status with a null errorMsg.
			responseCode = method.getStatusCode();
			if (responseCode == 200)
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream(), "utf-8"));
				String line = null;
				while ((line = reader.readLine()) != null)
				{
					// With pretty, line breaks are kept; without it, lines are joined directly, so
					// a body of "{", "\"a\":1", "}" on three lines becomes {"a":1}.
					if (pretty)
						response.append(line).append(System.getProperty("line.separator"));
					else
						response.append(line);
				}
				reader.close();
				mBuffer = response.toString();
				Log.i(TAG, "strResult token" + mElementLitData.getListType() + " " + mBuffer);
				// This callback runs on the background thread, before onPostExecute hands the same
				// buffer to onSuccessful on the UI thread.
				mInpacket.httpResponse(mBuffer, Boolean.FALSE, Boolean.TRUE, mId, mOutPacket);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Every I/O failure is reported as 404 with the generic server_error text, whatever
			// the real cause.
			responseCode = 404;
			errorMsg = mContext.getResources().getString(R.string.server_error);
		}
		finally
		{
			// Runs on every path, including non-200 responses whose body was never read.
			method.releaseConnection();
		}
	}

	/***
	 * 上传文件
	 */
	private String uploadFile()
	{
		List<String> list = this.mElementLitData.getList();

		Log.i("", "uploadFile size " + list.size());
		String path = mOutPacket.serviceURL(mContext);
		Log.i("", "uploadFile path " + path);
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		try
		{
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
			/**
			 * 当文件不为空，把文件包装并且上传
			 */
			OutputStream outputSteam = conn.getOutputStream();
			DataOutputStream dos = new DataOutputStream(outputSteam);

			for (int i = 0; i < list.size(); i++)
			{
				File file = new File(list.get(i));
				StringBuffer sb = new StringBuffer();
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"img\"; " + "filename=\"" + file.getName() + "\"" + LINE_END);
				sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
				sb.append(LINE_END);

				dos.write(sb.toString().getBytes());
				InputStream is = new FileInputStream(file);
				byte[] bytes = new byte[1024];
				int len = 0;
				while ((len = is.read(bytes)) != -1)
				{
					dos.write(bytes, 0, len);
				}
				is.close();
			}

			dos.write(LINE_END.getBytes());

			StringBuilder text = new StringBuilder();
			Log.i("", "temp " + mElementLitData.getArgument().size());
			for (int j = 0; j < mElementLitData.getArgument().size(); j++)
			{
				Log.i("", "mElementLitData.getArgument().get(j) " + mElementLitData.getArgument().get(j));
				String temp[] = mElementLitData.getArgument().get(j).split("=");
				Log.i("", "temp " + temp);
				Log.i("", "temp[0] " + temp[0]);
				text.append("--");
				text.append(BOUNDARY);
				text.append("\r\n");
				text.append("Content-Disposition: form-data; name=\"" + temp[0] + "\"\r\n\r\n");
				text.append(temp[1]);
				text.append("\r\n");
			}

			dos.write(text.toString().getBytes("utf-8"));

			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes(); // 数据结束标志
			dos.write(end_data);
			dos.flush();
			/**
			 * 获取响应码 200=成功
			 */
			int res = conn.getResponseCode();
			Log.e(TAG, "response code:" + res);
			if (res == 200)
			{
				return SUCCESS;
			}
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return FAILURE;
	}

	private void doUploadFile()
	{
		String path = mOutPacket.serviceURL(mContext);
		List<String> list = this.mElementLitData.getList();
		// A null file list gives zero file parts, so only the text arguments and the version part
		// are sent.
		int fileLength = (list == null) ? 0 : list.size();
		int textLength = mElementLitData.getArgument().size();
		// One slot per file, one per argument, plus one for the version part; for example, 2 files
		// and 3 arguments give 6 slots: 0–1 files, 2–4 text, 5 version.
		Part[] parts = new Part[fileLength + textLength + 1];
		FilePart[] fp = new FilePart[fileLength];

		for (int i = 0; i < fileLength; i++)
		{
			File file = new File(list.get(i));
			if (!file.exists())
			{
				// A missing file stops the method before any request is made, so responseCode
				// stays 0 and onPostExecute reports an error with code 0 and a null message.
				return;
			}
			try
			{
				fp[i] = new FilePart(file.getName(), file);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			fp[i].setCharSet(ENCODING_UTF8);
			parts[i] = fp[i];
		}
		Log.i(TAG, "parts fileLength" + fileLength);
		Log.i(TAG, "parts textLength" + textLength);
		String url = path + "?";
		for (int j = 0; j < textLength; j++)
		{
			Log.i(TAG, "parts " + mElementLitData.getArgument().get(j));
			url = url + mElementLitData.getArgument().get(j) + "&";
			// Each argument must have the form name=value; with more than one '=', as in a=b=c,
			// only "b" is sent as the value.
			String temp[] = this.mElementLitData.getArgument().get(j).split("=");
			parts[fileLength + j] = new StringPart(temp[0], temp[1], CHARSET);
		}
		// Always the last part, after every file and text part, carrying
		// ContantUrl.SERVER_VERSION_NAME.
		parts[fileLength + textLength] = new StringPart("version", ContantUrl.SERVER_VERSION_NAME, CHARSET);
		url = url + "version=1.01";
		Log.i("http", "download url = " + url);
		PostMethod postMethod = new PostMethod(path);
		try
		{
			MultipartRequestEntity mre = new MultipartRequestEntity(parts, postMethod.getParams());
			postMethod.setRequestEntity(mre);
			HttpClient client = new HttpClient();
			// Only a 50000 ms connection timeout is set here; unlike doPost, no read timeout is
			// configured.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(50000);// 设置连接时间
			int status = client.executeMethod(postMethod);
			responseCode = status;
			if (status == 200)
			{

				InputStream inputStream = postMethod.getResponseBodyAsStream();
				// Decoded with the platform default charset. Lines are appended to mBuffer, which
				// starts empty, with no separators between them.
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

				for (String str = ""; (str = br.readLine()) != null;)
				{
					mBuffer += str;
				}
				Log.i("", "mBuffer  " + mElementLitData.getListType() + mBuffer);
				mInpacket.httpResponse(mBuffer, Boolean.FALSE, Boolean.TRUE, mId, mOutPacket);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any exception while building or sending the request, or reading the reply, becomes
			// 404 with the server_error text.
			responseCode = 404;
			errorMsg = mContext.getResources().getString(R.string.server_error);
		}
		finally
		{
			postMethod.releaseConnection();
		}
	}

	/**
	 * Posts the arguments as a URL-encoded form through Apache HttpClient, adding App-Key,
	 * Timestamp, Nonce and Signature headers, where Signature is the hex SHA-1 of secret, nonce
	 * and timestamp joined in that order.
	 */
	private void GetRongCloudToken()
	{
		// 对http相关参数初始化
		StringBuffer response = new StringBuffer();
		String url = mOutPacket.serviceURL(mContext);
		String App_Key = "YOUR_APP_KEY";
		String App_Secret = "YOUR_APP_SECRET";
		// Whole seconds: integer division drops the millisecond remainder.
		String Timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		// Math.floor returns a double, so the text keeps ".0". For example, 0.4567891 × 1E6 =
		// 456789.1, which floors to 456789.0 and gives "456789.0". That exact text is both signed
		// and sent.
		String Nonce = String.valueOf(Math.floor(new SecureRandom().nextDouble() * 1E6));
		// The header values must be these same strings, because the signature covers them as they
		// are.
		String Signature = sha1(App_Secret + Nonce + Timestamp);
		Log.i("", "Signature" + Signature);

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("App-Key", App_Key);
		httpPost.setHeader("Timestamp", Timestamp);
		httpPost.setHeader("Nonce", Nonce);
		httpPost.setHeader("Signature", Signature);
		httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");

		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		// The empty list created above is replaced by the pairs built from the argument list.
		param = Constant.getBasicPostParam(mElementLitData.getArgument());
		Log.i(TAG, "param" + param);
		HttpResponse httpResponse = null;
		try
		{
			httpPost.setEntity(new UrlEncodedFormEntity(param, ENCODING_UTF8));
			httpResponse = httpClient.execute(httpPost);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// 请求失败时没有响应对象
		if (httpResponse == null)
		{
			responseCode = 404;
			errorMsg = mContext.getResources().getString(R.string.server_error);
			// The early return skips the shutdown at the end of the method, so the connection
			// manager is shut down here too.
			httpClient.getConnectionManager().shutdown();
			return;
		}

		responseCode = httpResponse.getStatusLine().getStatusCode();
		if (responseCode == 200)
		{
			try
			{
				// 返回服务器响应的数据
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				mBuffer = strResult;
				Log.i(TAG, "rong strResult token" + mElementLitData.getListType() + " " + mBuffer);
				mInpacket.httpResponse(mBuffer, Boolean.FALSE, Boolean.TRUE, mId, mOutPacket);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// A failure while reading the entity turns the 200 into 404, so onPostExecute
				// reports an error instead.
				responseCode = 404;
				errorMsg = mContext.getResources().getString(R.string.server_error);
			}
		}
		// Shuts down the client's connection manager on every path after a response was received.
		httpClient.getConnectionManager().shutdown();
	}

	private static String sha1(String data)
	{
		StringBuffer buf = new StringBuffer();
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA1");
			// Hashes the string's bytes in the platform default charset.
			md.update(data.getBytes());
			byte[] bits = md.digest();
			for (int i = 0; i < bits.length; i++)
			{
				int a = bits[i];
				// Converts the signed byte to 0–255 and pads to two hex digits: -6 becomes 250 and
				// "fa", 5 becomes "05". A 20-byte digest therefore yields 40 lowercase hex
				// characters.
				if (a < 0)
					a += 256;
				if (a < 16)
					buf.append("0");
				buf.append(Integer.toHexString(a));
			}
		}
		catch (Exception e)
		{
		}
		// If the digest cannot be created, the exception is swallowed and whatever was built so
		// far, possibly an empty string, is returned.
		return buf.toString();
	}

	@Override
	public String toString()
	{
		// Includes the whole response buffer, so the output can be as long as the server reply.
		return "HttpEngine [mOutPacket=" + mOutPacket + ", mInpacket=" + mInpacket + ", mElementLitData=" + mElementLitData + ", mContext=" + mContext
				+ ", responseCode=" + responseCode + ", mId=" + mId + ", errorMsg=" + errorMsg + ", mBuffer=" + mBuffer + ", mReadBufferTotalLen="
				+ mReadBufferTotalLen + ", sslContext=" + sslContext + "]";
	}

}
