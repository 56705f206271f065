/*
 * Stand-in for the image-picker library com.zfdang.multiple-images-selector, which is not served
 * here: the intent extra names the complaint forms use with ImagesSelectorActivity.
 */
package com.zfdang.multiple_images_selector;

public class SelectorSettings {
    public static final String SELECTOR_MAX_IMAGE_NUMBER = "selector_max_image_number";
    public static final String SELECTOR_INITIAL_SELECTED_LIST = "selector_initial_selected_list";
    public static final String SELECTOR_RESULTS = "selector_results";
}
