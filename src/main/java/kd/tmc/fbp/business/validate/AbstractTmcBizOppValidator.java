package kd.tmc.fbp.business.validate;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;

/**
 * Base of the module's operation validators: hands the bills of the operation to
 * {@link #validate(ExtendedDataEntity[])}.
 */
public abstract class AbstractTmcBizOppValidator extends AbstractValidator {
	@Override
	public void validate() {
		validate(getDataEntities());
	}

	public abstract void validate(ExtendedDataEntity[] dataEntity) throws KDBizException;
}
