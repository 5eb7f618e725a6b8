function onEvent(eventName, context, parameters) {
    calls.add(template.render(context));
}
