package com.garrarix.bfe.webtop.client.communication;

/**
 * TimerThread BeanInfo
 */

class TimerThreadBeanInfo {
}
