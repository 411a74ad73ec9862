package com.prisavan.nextcare.parents.ui.utility.appseditor.AppIcon;

import java.io.Serializable;

/**
 * @ClassName AppIconBean
 * @Description 应用图标（PatternBean.app_icon_info 的元素）
 */

public class AppIconBean implements Serializable {
}
