package com.garrarix.bfe.xml;

/**
 * Bean info for the XML tokenizer
 *
 */
class XMLTokenizerBeanInfo
{
}
