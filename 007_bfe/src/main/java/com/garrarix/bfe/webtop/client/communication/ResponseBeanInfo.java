package com.garrarix.bfe.webtop.client.communication;

/**
 * Response BeanInfo
 */

class ResponseBeanInfo {
}
