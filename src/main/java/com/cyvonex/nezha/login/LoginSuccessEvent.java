package com.cyvonex.nezha.login;

/**
 * Posted once a student is chosen and saved, by the pickers after login and after a child switch.
 */
public class LoginSuccessEvent {
}
