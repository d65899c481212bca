/*
 * Abstract Service base with nothing added yet.
 */
package com.torbeno.android.agnetty.base.service;

import android.app.Service;

public abstract class BaseService extends Service {
}
