package net;

import pay.net.NetCallback2;

/**
 * The answer of a request sent by {@link NetRequestSender}.
 */
public interface RequestCallback<T> extends NetCallback2<T> {
}
