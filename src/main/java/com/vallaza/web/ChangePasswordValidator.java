/*
 * Refuses a password change when the entered current password is wrong, attaching the error to the
 * userLoginBean.oldPassword field so the form is shown again with it.
 */
package com.vallaza.web;

import com.vallaza.command.UserLoginCommand;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class ChangePasswordValidator implements Validator {

	public ChangePasswordValidator(){
	}
	
	@SuppressWarnings("unchecked")
	public boolean supports(Class clazz) {
		// This is an exact class match, so subclasses of UserLoginCommand are not supported.
		return(clazz.equals(UserLoginCommand.class));
	}

	public void validate(Object obj, Errors errors) {
		
		UserLoginCommand userLoginCommand = (UserLoginCommand) obj;
	   
		try{
			
		   if(!userLoginCommand.validateCurrentPassword()){		    
			errors.rejectValue("userLoginBean.oldPassword","changepassword.error.invalidOldPassword","Current Password does not match User's Password");
		   }
		   
		}catch(Exception e){
			
			e.printStackTrace();
			// A failure while checking is also recorded as a field error, so the form is shown
			// again and onSubmit is not reached.
			errors.rejectValue("userLoginBean.oldPassword","changepassword.error.checkFailed","The current password could not be checked: "+e.getMessage());
		}
		
	}
}
