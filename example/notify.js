function onEvent(eventName, context, parameters) {
    out.println("[" + parameters.get("channel") + "] " + template.render(context));
}
