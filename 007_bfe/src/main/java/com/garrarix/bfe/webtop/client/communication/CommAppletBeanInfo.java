package com.garrarix.bfe.webtop.client.communication;

/**
 * CommApplet BeanInfo
 */

class CommAppletBeanInfo {
}
