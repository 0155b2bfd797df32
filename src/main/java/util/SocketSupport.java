package util;

/**
 * Base class of SocketBase. Its library is unidentified and nothing calls into it, so it
 * declares no members.
 */
abstract class SocketSupport {
}
