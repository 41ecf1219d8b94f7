Window id=228 x=480 y=160 w=110 h=100 flags=1152
