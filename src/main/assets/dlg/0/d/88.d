Window id=88 x=0 y=0 w=40 h=40
