// Stand-in for the host platform's DomainConstants: the schema names (types, relationships, policies, attributes) and selectables the applications share.
package com.matrixone.apps.domain;

import matrix.util.StringList;

public interface DomainConstants {
    String EMPTY_STRING = "";
    StringList EMPTY_STRINGLIST = new StringList();

    String SELECT_ID = "id";
    String SELECT_NAME = "name";
    String SELECT_TYPE = "type";
    String SELECT_CURRENT = "current";
    String SELECT_OWNER = "owner";
    String SELECT_POLICY = "policy";
    String SELECT_DESCRIPTION = "description";

    String TYPE_TASK = "Task";
    String TYPE_INBOX_TASK = "Inbox Task";
    String TYPE_PROJECT = "Project Space";
    String TYPE_PROJECT_MEMBER = "Project Member";
    String TYPE_WORKSPACE = "Workspace";
    String TYPE_WORKSPACE_VAULT = "Workspace Vault";

    String POLICY_INBOX_TASK = "Inbox Task";
    String POLICY_PROJECT_TASK = "Project Task";

    String RELATIONSHIP_ROUTE_TASK = "Route Task";
    String RELATIONSHIP_ROUTE_SCOPE = "Route Scope";
    String RELATIONSHIP_PROJECT_TASK = "Project Task";
    String RELATIONSHIP_ASSIGNED_TASKS = "Assigned Tasks";
    String RELATIONSHIP_SUBTASK = "Subtask";
    String RELATIONSHIP_PROJECT_MEMBERS = "Project Members";
    String RELATIONSHIP_PROJECT_MEMBERSHIP = "Project Membership";

    String ATTRIBUTE_TITLE = "Title";
    String ATTRIBUTE_PROJECT_ROLE = "Project Role";
    String ATTRIBUTE_ROUTE_ACTION = "Route Action";
    String ATTRIBUTE_ROUTE_INSTRUCTIONS = "Route Instructions";
    String ATTRIBUTE_ACTUAL_COMPLETION_DATE = "Actual Completion Date";
    String ATTRIBUTE_SCHEDULED_COMPLETION_DATE = "Scheduled Completion Date";
    String ATTRIBUTE_TASK_ACTUAL_FINISH_DATE = "Task Actual Finish Date";
    String ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE = "Task Estimated Finish Date";
}
