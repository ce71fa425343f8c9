package util.cast

import kotlin.reflect.KClass

abstract class CastUtils {
    companion object {
        /**
         * Throws a ClassCastException if value cannot be cast to type identified by the class token.
         *
         * @param value a value to be cast.
         * @return the value cast to type identified by the class token. Unchecked.
         */
        @JvmStatic
        fun <T : Any> cast(token: KClass<T>, value: Any?): T {
            // isInstance is false for null, so a null value also throws.
            if (!token.isInstance(value)) {
                throw ClassCastException(
                    "Value cannot be cast to " + token.qualifiedName
                )
            }
            // The check above guarantees value is a non-null T.
            return value as T
        }
    }
}
