package com.garrarix.bfe.webtop.client.communication;

/**
 * LoginApplet BeanInfo
 */

class LoginAppletBeanInfo {
}
