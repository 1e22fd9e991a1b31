package com.garrarix.bfe.webtop.client.communication;

/**
 * Request BeanInfo
 */

class RequestBeanInfo {
}
