package com.hx.socialapp.util;

import java.util.ArrayList;

/**
 * 相册选图的静态状态
 */
public class Bimp {
    // 可选的最大张数
    public static int max = 0;

    // 已确定选中的图片
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
    // 正在选择(预览中)的图片
    public static ArrayList<ImageItem> tempPreviewBitmap = new ArrayList<ImageItem>();
    // 相册中的全部图片
    public static ArrayList<ImageItem> tempGalleryBitmap = new ArrayList<ImageItem>();
}
