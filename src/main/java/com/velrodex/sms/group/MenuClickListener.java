/*
 * Opens the action popup for one group when its type icon is tapped. It reads the group position
 * and database id from the icon's "position,groupId" tag and offers five actions: add members,
 * delete members, delete group, duplicate and rename. The first two hand off to the activity.
 * Delete and duplicate write on a worker thread using the activity's progressDialog and
 * refreshHandler, while rename writes on the calling thread and requeries without clearing the
 * selection caches.
 */
package com.velrodex.sms.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.hk.ResourceIds;
import com.velrodex.sms.store.popup.ExpandableMenuPopup;
import com.velrodex.sms.store.popup.MenuGroup;
import com.velrodex.sms.util.AppUtils;

/**
 * Holds the activity so that its dialogs, threads and refresh paths share the activity's state.
 */
class MenuClickListener implements View.OnClickListener {
	final GroupManagerActivity  activity;
	MenuClickListener(GroupManagerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// The tag comes from getGroupView, so "3,12" yields group position 3 and group id 12.
		String grpIds =  view.getTag() != null ? view.getTag().toString() : null;
		String[] grpidsAry  =grpIds.split(",");
		int groupPos = Integer.valueOf(grpidsAry[0]);
		long groupId = Long.parseLong(grpidsAry[1]);
		
		ExpandableMenuPopup menu = new ExpandableMenuPopup(activity,view);
		// The switch below maps kind 0 to adding members, 1 to deleting members, 2 to deleting the
		// group, 3 to duplicating and 4 to renaming, matching the order in which these entries are
		// added.
		MenuGroup menuGroupAddMember = new MenuGroup(null,
				activity.getString(ResourceIds.StringRes.group_add_member));
		menu.addGroup(menuGroupAddMember);

		MenuGroup menuGroupDeleteMember = new MenuGroup(
				null,
				activity.getString(ResourceIds.StringRes.group_delete_member));
		menu.addGroup(menuGroupDeleteMember);

		MenuGroup menuGroupDeleteGroup = new MenuGroup(
				null,
				activity.getString(ResourceIds.StringRes.group_delete_group));
		menu.addGroup(menuGroupDeleteGroup);
		MenuGroup menuGroupDuplicateGroup = new MenuGroup(
				null,
				activity.getString(ResourceIds.StringRes.group_duplicate));
		menu.addGroup(menuGroupDuplicateGroup);
		MenuGroup menuGroupRenameGroup = new MenuGroup(null,
				activity.getString(ResourceIds.StringRes.str_rename));
		menu.addGroup(menuGroupRenameGroup);

		menu.setItemClickListener(new ExpandableMenuPopup.ItemClickListener() {

			@Override
			public void onGroupItemClick(int menuKind, int groupPosition) {
				Intent intent = new Intent();
				switch (menuKind) {
				case GroupManagerActivity.KIND_ZERO:
					activity.startMemberPicker(groupId, groupPos);
					break;
				case GroupManagerActivity.KIND_ONE:
					activity.confirmDeleteMembers(groupId, groupPos);
					break;
				// After confirmation, the group is removed on a worker thread; refreshHandler then
				// dismisses the wait dialog and reloads the list.
				case GroupManagerActivity.KIND_TWO: {
					// Delete group
					
					com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(
							activity.getActivityContext());

					builder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
					builder.setCancelable(true);

					/**
					 * Set the "yes" button
					 */
					builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                           
                            activity.progressDialog = AppUtils.showAlertDialog(activity.getActivityContext(), null,
                    				activity.getString(ResourceIds.StringRes.group_select_wait_title));
		                    activity.progressDialog.setCancelable(false);
                            Thread thread = new Thread() {
                                public void run() {
                                	SmsGroupDao.deleteGroup(activity.getApplicationContext(), groupId);
                                	activity.refreshHandler.sendEmptyMessage(0);
                                	
                                }
                            };
                            thread.start();
                        	
                        }
                    });

					/**
					 * Set the "no" button
					 */
					builder.negativeButtonRes(ResourceIds.StringRes.no, null);

					builder.setMessageRes(ResourceIds.StringRes.group_delete_group_confirm);
					builder.show2();

				}
					break;
				// Rename: an empty name does nothing and an existing name shows the alert.
				// Otherwise renameGroup runs on the calling thread, and only a true result
				// triggers a requery of the groups.
				case GroupManagerActivity.KIND_FOUR: {
					com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(
							activity.getActivityContext());

					 final View contentView = DialogViews.createEditorContent
	                    		(builder.getContext(), 0, "");
            		 builder.setView(contentView).positiveButtonRes(ResourceIds.StringRes.yes,new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int whichButton) {
	                            	final View groupName = contentView.findViewById(ResourceIds.IdRes.editorText_et);
	                            	if(groupName != null){
	                            		EditText groupNameEdit = (EditText)groupName;
	                            		if(groupNameEdit.getText() != null && groupNameEdit.getText().length() > 0){
	                            			final String name = groupNameEdit.getText().toString();
	                            			if(SmsGroupDao.groupExists(name, activity.getApplicationContext())){
	                            				activity.showGroupExistsToast();
	                            		    }else{
		                            			if(SmsGroupDao.renameGroup(activity,groupId,name)) {
													activity.refreshGroupCursor();
	                            			    }
			                        		  }
		                            	}
	                            	}
	                            	
	                            } 
	                        });
	                    builder.setTitleRes(ResourceIds.StringRes.group_name);
					builder.show2();
				}
					break;
				// Duplicate: after the same name checks as rename, the group's members are copied
				// under the new name on a worker thread, followed by a refresh.
				case GroupManagerActivity.KIND_THREE: {
					com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(
							activity.getActivityContext());

					 final View contentView = DialogViews.createEditorContent
	                    		(builder.getContext(), 0, "");
					 builder.setView(contentView).positiveButtonRes(ResourceIds.StringRes.yes,new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int whichButton) {
	                            	final View groupName = contentView.findViewById(ResourceIds.IdRes.editorText_et);
	                            	if(groupName != null){
	                            		EditText groupNameEdit = (EditText)groupName;
	                            		if(groupNameEdit.getText() != null && groupNameEdit.getText().length() > 0){
	                            			final String name = groupNameEdit.getText().toString();
	                            			if(SmsGroupDao.groupExists(name, activity.getApplicationContext())){
	                            				activity.showGroupExistsToast();
	                            		    }else{
	                            		    	
		                        	
	                            		    	activity.progressDialog = AppUtils.showAlertDialog(activity.getActivityContext(), null,
	                                				activity.getString(ResourceIds.StringRes.group_select_wait_title));
	                        		        	activity.progressDialog.setCancelable(false);
	                            		        Thread thread = new Thread() {
	                                            public void run() {
	                                            	SmsGroupDao.copyGroupMembers(activity,groupId,name);
	                                            	activity.refreshHandler.sendEmptyMessage(1);
	                                            }
	                                        };
	                                        thread.start();
	                            			}
			                        		  }
		                            	}
	                            	}
	                            
	                            });
	                    builder.setTitleRes(ResourceIds.StringRes.group_name);
					builder.show2();
				}
					break;
				// Any other kind number has no action.
				default:
					break;
				}

			}

			@Override
			public void onChildItemClick(int menuKind, int groupPosition, int childPosition) {
				
			}});
		
		menu.show();
	}

}
