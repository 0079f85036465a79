// Stand-in for the InMobi ad SDK's error codes.
package com.inmobi.monetization;

public enum IMErrorCode { NETWORK_ERROR }
