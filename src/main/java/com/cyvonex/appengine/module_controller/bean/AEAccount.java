/*
 * Static fields shared process-wide: cookie is one mutable list seen by every reader, and
 * StudentId is null until assigned.
 */
package com.cyvonex.appengine.module_controller.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account as the room sees it: the cookies the page gets and the product tag.
 */
public class AEAccount {

    public static List<String> cookie = new ArrayList<>();

    public static String productTag = "app-channel";

    public static String StudentId;
}
