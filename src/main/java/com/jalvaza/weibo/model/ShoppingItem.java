/*
 * Declares an empty model class with no fields or methods.
 */
package com.jalvaza.weibo.model;

public class ShoppingItem {

}
