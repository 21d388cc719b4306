package com.lanmedor.core.common

import com.lanmedor.core.data.model.UserModel
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

/**
 * UserListTypeToken Class to define TypeToken
 */
internal class UserListTypeToken : TypeToken<ArrayList<UserModel>>()
