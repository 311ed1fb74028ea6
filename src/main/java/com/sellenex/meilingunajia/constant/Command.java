package com.sellenex.meilingunajia.constant;

/**
 * Server addresses: the backend stand-in on this machine (stubs/backend).
 */
public class Command {
    public static final String TextUrl = "http://127.0.0.1:8090/api";
    public static final String PatrolUrl = "http://127.0.0.1:8090/patrol/";
}
