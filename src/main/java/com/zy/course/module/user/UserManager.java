/*
 * Private constructor and no members: the class cannot be instantiated.
 */
package com.zy.course.module.user;

public class UserManager
{
	private UserManager()
	{

	}
}
