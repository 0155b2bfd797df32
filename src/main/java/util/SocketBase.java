/*
 * Package-private empty subclass of SocketSupport that adds no members.
 */
package util;

abstract class SocketBase extends SocketSupport {
}
