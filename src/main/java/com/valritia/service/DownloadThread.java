/*
 * Downloads the file at a URL on a background thread into a download folder under
 * FileNames.getRootPath(), and reports to the owning UpdateService through its handler. Between
 * chunks the thread reads service.canceled, and it writes service.downloadFile and
 * service.progress, which UpdateHandler also reads. Messages use what codes shared with
 * UpdateHandler: 3 carries a progress percentage, 2 the finished File and 4 a failure text. The
 * HTTP client's connection manager is shut down in the finally block whatever the outcome.
 */
package com.valritia.service;

import android.os.Message;

import com.valritia.util.FileNames;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadThread extends Thread {

	/**
	 * Owning service; its fields are shared between this thread and the handler's thread.
	 */
	final UpdateService service;
	private final String url;

	DownloadThread(UpdateService service, String url) {
		this.service = service;
		this.url = url;
	}

	@Override
	public void run() {
		HttpClient httpClient = null;

		try {
			httpClient = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			// 获取请求响应实体
			HttpResponse httpReponse = httpClient.execute(get);
			HttpEntity httpEntity = httpReponse.getEntity();
			// 获取要下载的文件长度
			long length = httpEntity.getContentLength();
			// 获取输入流
			InputStream is = httpEntity.getContent();
			if (is != null) {
				OutputStream output = null;
				// 初始化文件目录
				File file = new File(FileNames.getRootPath(),
						"/valritia/download");
				// Creates the whole folder chain so the createNewFile call below has a parent
				// directory.
				if (!file.exists()) {
					file.mkdirs();
				}
				// 存放下载文件的文件名文件路径
				service.downloadFile = new File(FileNames.getRootPath()
						+ "/valritia/download", url.substring(url
						.lastIndexOf("/") + 1));
				// 如果文件存在的话
				if (service.downloadFile.exists()) {
					// 删除已有文件
					service.downloadFile.delete();
				}
				// 新建文件
				service.downloadFile.createNewFile();
				// 每次读取的字节数
				int c = 0;
				BufferedInputStream bis = new BufferedInputStream(is);
				FileOutputStream fos = new FileOutputStream(service.downloadFile);
				// This finally closes the file and network streams even when the copy loop throws.
				try {
				output = new BufferedOutputStream(fos);
				byte[] buffer = new byte[1024];

				// 累积计算当前下载大小的变量
				long count = 0;
				// 当前下载进度
				int value = 0;

				// 在文件没结尾且未取消下载前
				while ((c = bis.read(buffer)) != -1 && !service.canceled) {

					output.write(buffer, 0, c);
					count += c;
					// Percentage of bytes received so far; e.g. 51200 of 1024000 bytes gives (0.05
					// * 100) = 5.
					value = (int) (((double) count / length) * 100);

					// Throttles messages to steps of at least 5 points: with progress at 10,
					// values 11 to 14 send nothing and 15 sends one message and stores 15.
					if ((value - service.progress) >= 5) {
						service.progress = value;
						// 3: 更新下载进度
						Message msg = service.handler.obtainMessage(3, value);
						service.handler.sendMessage(msg);
					}
				}
				// The buffered stream is flushed and closed first so its last partial buffer
				// reaches the file.
				output.flush();
				output.close();
				fos.flush();
				fos.close();
				is.close();
				bis.close();
				} finally {
					fos.close();
					is.close();
				}
			}
			// 如果没有取消下载更新文件
			if (!service.canceled) {
				// 2: 下载完成
				Message msg = service.handler.obtainMessage(2,
						service.downloadFile);
				service.handler.sendMessage(msg);
			} else {
				// On cancel the partly written file is removed and no completion message is sent.
				service.downloadFile.delete();
			}
		} catch (ClientProtocolException e) {
			// 4: 下载失败
			Message msg = service.handler.obtainMessage(4,
					"下载更新文件失败");
			service.handler.sendMessage(msg);
		} catch (IOException e) {
			Message msg = service.handler.obtainMessage(4,
					"下载更新文件失败");
			service.handler.sendMessage(msg);
		}catch (Exception ex) {
			// Any other exception is also reported as failure code 4 with the same text.
			Message msg = service.handler.obtainMessage(4,
					"下载更新文件失败");
			service.handler.sendMessage(msg);
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
