// Stand-in for Google Play services: an API a GoogleApiClient can use.
package com.google.android.gms.common.api;

public final class Api {
}
