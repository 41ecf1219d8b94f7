TextDlgItem x=0 y=0 w=200 h=22 text="村外的野狼又来了，小心！" color=#FFFFFF
