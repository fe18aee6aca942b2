/*
 * Lets Gson deserialize NATSReplyBean with a type argument known only at runtime, such as the T
 * read from a RequestCallBack subclass. The owner type is null, marking it as not nested in
 * another type.
 */
package com.galvevio.course.manage;

import com.galvevio.course.service.net.bean.NATSReplyBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

// Describes NATSReplyBean<typeArgument> for Gson deserialization
class NatsType implements ParameterizedType {
    private Type typeArgument;

    public NatsType(Type typeArgument) {
        this.typeArgument = typeArgument;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{typeArgument};
    }

    @Override
    public Type getRawType() {
        return NATSReplyBean.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
