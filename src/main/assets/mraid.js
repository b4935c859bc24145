// The SDK's MRAID bridge. The native side (JavaScriptInjector) calls the setters and fire* members;
// the creative's commands reach the native side (MraidView.AdSdkWebViewClient) as navigations to
// mraid://<command>?<query>.
(function () {
    var listeners = {};
    var props = {
        placementType: 'inline', state: 'loading', viewable: false, supports: {},
        defaultPosition: null, currentPosition: null, screenSize: null, maxSize: null, expandSize: null,
        orientationProperties: { allowOrientationChange: true, forceOrientation: 'none' }
    };

    function position(left, top, width, height) {
        return { x: left, y: top, width: width, height: height };
    }

    function fire(event, args) {
        (listeners[event] || []).slice().forEach(function (listener) {
            listener.apply(null, args);
        });
    }

    function command(name, params) {
        var query = Object.keys(params || {}).map(function (key) {
            return encodeURIComponent(key) + '=' + encodeURIComponent(params[key]);
        }).join('&');
        window.location.href = 'mraid://' + name + (query ? '?' + query : '');
    }

    var mraid = window.mraid = {
        LogLevelEnum: { DEBUG: 0, INFO: 1, WARNING: 2, ERROR: 3, NONE: 4 },
        logLevel: 3,

        getVersion: function () { return '2.0'; },
        getState: function () { return props.state; },
        getCurrentPosition: function () { return props.currentPosition; },
        getMaxSize: function () { return props.maxSize; },

        addEventListener: function (event, listener) {
            (listeners[event] = listeners[event] || []).push(listener);
        },
        removeEventListener: function (event, listener) {
            listeners[event] = (listeners[event] || []).filter(function (l) {
                return listener !== undefined && l !== listener;
            });
        },

        setPlacementType: function (type) { props.placementType = type; },
        setSupports: function (feature, supported) { props.supports[feature] = supported; },
        setDefaultPosition: function (l, t, w, h) { props.defaultPosition = position(l, t, w, h); },
        setCurrentPosition: function (l, t, w, h) { props.currentPosition = position(l, t, w, h); },
        setScreenSize: function (w, h) { props.screenSize = { width: w, height: h }; },
        setMaxSize: function (w, h) { props.maxSize = { width: w, height: h }; },
        setExpandSize: function (w, h) { props.expandSize = { width: w, height: h }; },

        fireReadyEvent: function () { fire('ready', []); },
        fireStateChangeEvent: function (state) {
            props.state = state;
            fire('stateChange', [state]);
        },
        fireViewableChangeEvent: function (viewable) {
            props.viewable = viewable;
            fire('viewableChange', [viewable]);
        },

        close: function () { command('close'); },
        open: function (url) { command('open', { url: url }); },
        expand: function (url) { command('expand', url ? { url: url } : {}); },
        playVideo: function (url) { command('playVideo', { url: url }); },
        createCalendarEvent: function (event) { command('createCalendarEvent', { event: JSON.stringify(event) }); },
        storePicture: function (url) { command('storePicture', { url: url }); },
        setOrientationProperties: function (properties) {
            for (var key in properties) props.orientationProperties[key] = properties[key];
            command('setOrientationProperties', props.orientationProperties);
        }
    };
})();
