/*
 * Holds socket connection settings as public mutable fields and exposes them through the
 * SocketConfig getters. getDefault supplies the starting values, and the nested Builder edits one
 * instance in place through chained setters, returning that same instance from build.
 */
package com.evtanix.plat.android.connection.option;

import java.nio.ByteOrder;

import unnamed.SocketConfig;

/**
 * Connection options.
 *
 */
public class ConnectionOptions implements SocketConfig {

    public int mReceiveBuffSize;
    public int mSendBuffSize;
    public ByteOrder mWriteOrder;
    public ByteOrder mReadByteOrder;
    /**
     * Read back through getMaxRevDataMBOneTime and written by setMaxReadSize; the default is 5.
     */
    public int mMaxReadSize;
    public int mConnectTimeoutSecond;
    public boolean mIsTcpNoDelay;
    public int mConnectionType;

    /**
     * Builds a fresh instance on each call, so changing the result never alters later defaults:
     * 5-second timeout, 1024 send buffer, 10 * 1024 = 10240 receive buffer, big-endian in both
     * directions, TCP_NODELAY off, and connection type 0.
     */
    public static ConnectionOptions getDefault() {
        ConnectionOptions option = new ConnectionOptions();
        option.mMaxReadSize = 5;
        option.mConnectTimeoutSecond = 5;
        option.mSendBuffSize = 1024;
        option.mReceiveBuffSize = 1024 * 10;
        option.mWriteOrder = ByteOrder.BIG_ENDIAN;
        option.mReadByteOrder = ByteOrder.BIG_ENDIAN;
        option.mIsTcpNoDelay = false;
        option.mConnectionType = 0;
        return option;
    }

    @Override
    public int getConnectTimeoutSecond() {

        return mConnectTimeoutSecond;
    }

    @Override
    public int getConnectionType() {
        return mConnectionType;
    }

    @Override
    public int getMaxRevDataMBOneTime() {
        return mMaxReadSize;
    }

    @Override
    public int getReceiveBuffSize() {
        return mReceiveBuffSize;
    }

    @Override
    public ByteOrder getReceiveByteOrder() {
        return mReadByteOrder;
    }

    @Override
    public int getSendBuffSize() {
        return mSendBuffSize;
    }

    @Override
    public ByteOrder getSendByteOrder() {
        return mWriteOrder;
    }

    @Override
    public boolean isTcpNoDelay() {
        return mIsTcpNoDelay;
    }

    public static class Builder {
        public ConnectionOptions config;

        /**
         * Starts from getDefault, so any setting left untouched keeps its default value.
         */
        public Builder() {
            this(ConnectionOptions.getDefault());
        }

        /**
         * Keeps the given instance rather than a copy, so every setter changes the caller's object
         * and build hands back that same reference.
         */
        public Builder(ConnectionOptions config) {
            this.config = config;
        }

        public Builder setConnectTimeoutSecond(int t) {
            config.mConnectTimeoutSecond = t;
            return this;
        }

        public Builder setConnectionType(int type) {
            config.mConnectionType = type;
            return this;
        }

        public Builder setMaxReadSize(int mbSize) {
            config.mMaxReadSize = mbSize;
            return this;
        }

        public Builder setReceiveBuffSize(final int size) {
            config.mReceiveBuffSize = size;
            return this;
        }

        public Builder setReceiveByteOrder(final ByteOrder order) {
            config.mReadByteOrder = order;
            return this;
        }

        public Builder setSendBuffSize(final int size) {
            config.mSendBuffSize = size;
            return this;
        }

        public Builder setSendByteOrder(final ByteOrder order) {
            config.mWriteOrder = order;
            return this;
        }

        public Builder setTcpNoDelay(boolean isNoDelay) {
            config.mIsTcpNoDelay = isNoDelay;
            return this;
        }

        /**
         * Returns the live instance, so setters called on this builder afterwards still change the
         * returned object.
         */
        public ConnectionOptions build() {
            return config;
        }

        /**
         * Has the same effect as setSendByteOrder, which already returns this builder.
         */
        public Builder setSendByteOrderChained(final ByteOrder order) {
            setSendByteOrder(order);
            return this;
        }

    }
}
