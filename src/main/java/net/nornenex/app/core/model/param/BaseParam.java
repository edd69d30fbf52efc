/*
 * Empty common supertype for request parameters; every posted value lives in a subclass field.
 */
package net.nornenex.app.core.model.param;

/**
 * Base of every request parameter object posted through BaseAPI.doPost. ParametersUtils posts
 * every declared field of the subclass and of its superclasses as a form field, so this class
 * declares none.
 */
public class BaseParam {

	public BaseParam() {
	}
}
