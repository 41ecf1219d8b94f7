Window id=229 x=480 y=160 w=110 h=100 flags=1152
