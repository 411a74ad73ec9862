/*
 * Mutable holder for pattern settings, made of public fields and no methods: an image string, an
 * int type, a remaining-time string, an int status and a list of app icons.
 */
package com.prisavan.nextcare.parents.ui.utility.appseditor.Pattern;

import com.prisavan.nextcare.parents.ui.utility.appseditor.AppIcon.AppIconBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName PatternBean
 * @Description 修改模式参数
 */

public class PatternBean {
    public String pattern_image;
    public int pattern_type;
    public String pattern_remain_time;
    public int status;
    /**
     * Begins empty rather than null, so icons can be added at once unless the field is reassigned.
     */
    public List<AppIconBean> app_icon_info = new ArrayList<>();
}
