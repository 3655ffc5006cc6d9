/*
 * Class with no fields or methods; an instance means something only through its type.
 */
package com.cyvonex.nezha.bean;

public class MoveToBackEvent {
}
