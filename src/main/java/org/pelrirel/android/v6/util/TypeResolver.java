package org.pelrirel.android.v6.util;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the classes a subclass binds to the type parameters of one of its generic supertypes.
 * For example, with class V extends AbstractView&lt;VillageEntity, VillageController&gt;,
 * resolveRawArguments(AbstractView.class, V.class) gives {VillageEntity, VillageController}.
 */
public final class TypeResolver {

	/**
	 * Stands for a type argument that no class in the chain binds.
	 */
	public static final class Unknown {
		private Unknown() {
		}
	}

	private TypeResolver() {
	}

	/**
	 * One class per type parameter of type, in declaration order; Unknown where the chain from
	 * subType leaves a parameter unbound (a raw supertype, or subType being type itself).
	 */
	public static <T, S extends T> Class<?>[] resolveRawArguments(Class<T> type,
			Class<S> subType) {
		Map<TypeVariable<?>, Type> bindings = new HashMap<TypeVariable<?>, Type>();
		collectBindings(subType, type, bindings);
		TypeVariable<Class<T>>[] parameters = type.getTypeParameters();
		Class<?>[] arguments = new Class<?>[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			arguments[i] = resolveRawClass(parameters[i], bindings);
		}
		return arguments;
	}

	/**
	 * Walks the generic superclass and interfaces of each class up to target, noting what every
	 * parameterized supertype binds its variables to. Returns whether target was reached.
	 */
	private static boolean collectBindings(Class<?> clazz, Class<?> target,
			Map<TypeVariable<?>, Type> bindings) {
		if (clazz == null) {
			return false;
		}
		if (clazz.equals(target)) {
			return true;
		}
		if (collectSupertypeBindings(clazz.getGenericSuperclass(), target, bindings)) {
			return true;
		}
		for (Type genericInterface : clazz.getGenericInterfaces()) {
			if (collectSupertypeBindings(genericInterface, target, bindings)) {
				return true;
			}
		}
		return false;
	}

	private static boolean collectSupertypeBindings(Type supertype, Class<?> target,
			Map<TypeVariable<?>, Type> bindings) {
		if (supertype instanceof ParameterizedType) {
			ParameterizedType parameterized = (ParameterizedType) supertype;
			Class<?> raw = (Class<?>) parameterized.getRawType();
			TypeVariable<?>[] variables = raw.getTypeParameters();
			Type[] actualArguments = parameterized.getActualTypeArguments();
			for (int i = 0; i < variables.length; i++) {
				bindings.put(variables[i], actualArguments[i]);
			}
			return collectBindings(raw, target, bindings);
		} else if (supertype instanceof Class) {
			return collectBindings((Class<?>) supertype, target, bindings);
		}
		return false;
	}

	/**
	 * A type variable is followed through the bindings until a class, a parameterized type (its
	 * raw class) or an array of those comes out.
	 */
	private static Class<?> resolveRawClass(Type type, Map<TypeVariable<?>, Type> bindings) {
		if (type instanceof Class) {
			return (Class<?>) type;
		} else if (type instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) type).getRawType();
		} else if (type instanceof GenericArrayType) {
			Class<?> component = resolveRawClass(
					((GenericArrayType) type).getGenericComponentType(), bindings);
			if (Unknown.class.equals(component)) {
				return Unknown.class;
			}
			return Array.newInstance(component, 0).getClass();
		} else if (type instanceof TypeVariable) {
			Type bound = bindings.get(type);
			if (bound != null) {
				return resolveRawClass(bound, bindings);
			}
		}
		return Unknown.class;
	}
}
