/*
 * Unchecked exception carrying only a message, usable only inside its package.
 */
package com.torsavia.org.base.util.cockroach;

final class QuitCockroachException extends RuntimeException{
    public QuitCockroachException(String detailMessage) {
        super(detailMessage);
    }
}
