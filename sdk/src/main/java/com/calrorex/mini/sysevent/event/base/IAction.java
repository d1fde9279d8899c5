package com.calrorex.mini.sysevent.event.base;

import java.util.List;

/**
 * The broadcast actions an event listens to.
 */
public interface IAction {

    List<String> actions();
}
