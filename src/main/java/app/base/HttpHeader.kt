/*
 * Holds one header's name and value, either of which may be null.
 */
package app.base

class HttpHeader(val name: String?, val value: String?)
