/*
 * Plain data holder that groups a named list of image items with a count.
 */
package com.hx.socialapp.util;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName; // 图片集名
	public List<ImageItem> imageList; // 集合
}
