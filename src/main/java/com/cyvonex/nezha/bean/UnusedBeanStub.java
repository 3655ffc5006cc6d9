package com.cyvonex.nezha.bean;

public class UnusedBeanStub {
}
